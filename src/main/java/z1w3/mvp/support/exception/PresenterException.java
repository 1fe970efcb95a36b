/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package z1w3.mvp.support.exception;

/**
 * 普通异常类
 * */
public class PresenterException extends Exception {

	/**
	 * The message goes unchanged to Exception, with no cause attached.
	 */
	public PresenterException(String detailedMessage) {
		super(detailedMessage);
	}
	
	
}
