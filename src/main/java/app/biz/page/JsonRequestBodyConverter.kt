/*
 * Retrofit request converter that sends every body under a vendor JSON media type. A String
 * argument is URL-encoded as UTF-8 and sent as text. Any other value is written by the Gson
 * TypeAdapter into an okio Buffer, whose bytes become the body.
 */
package app.biz.page

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.URLEncoder
import java.nio.charset.Charset

internal class JsonRequestBodyConverter<T> internal constructor(
    private val gson: Gson,
    private val typeAdapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    companion object {

        /**
         * toMediaTypeOrNull yields null if the string fails to parse, and the body is then created
         * without a content type.
         */
        private val MEDIA_TYPE =
            "application/vnd.fenretix-v1.0+json".toMediaTypeOrNull()

        private val UTF_8 = Charset.forName("UTF-8")
    }

    @Throws(IOException::class)
    override fun convert(objT: T): RequestBody {
        if (objT is String){
            // URLEncoder turns spaces into plus signs, so "a b" is sent as "a+b", not as a JSON
            // string.
            return  RequestBody.create(MEDIA_TYPE, URLEncoder.encode(objT, "UTF-8"))
        }
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        typeAdapter.write(jsonWriter, objT)
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the
        // buffer before this could miss buffered characters.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }
}
