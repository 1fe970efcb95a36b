package z1w3.mvp.support.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the <i>Presenter</i> implementations a view (Activity or Fragment) works with.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface InjectPresenter {
    Class<?>[] values();
}
