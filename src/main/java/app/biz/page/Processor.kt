package app.biz.page

import com.fenretix.sdk.wepay.core.stream.BizStream

/**
 * 业务流处理器
 */
interface Processor {
    fun attachStream(newStream: BizStream)
}
