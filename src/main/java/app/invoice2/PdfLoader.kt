/*
 * Builds a Single that loads the file at pdfUrl through SIVClient. loaderType 0 maps the response
 * with InvoiceRequestFunction.BYTE_STREAM, and any other value uses
 * BodyStreamMapper.BODY_STREAM_ALT wrapped in RxMapper. Each invoke builds a new chain.
 */
package app.invoice2

import app.postbox2.RxMapper
import broadcast.BodyStreamMapper
import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.Single

class PdfLoader(private val pdfUrl: String,
                private val loaderType: Int) : Function0<Single<*>>
{

    /**
     * Loads a PDF file
     *
     * @return A single emitting the loaded file
     */
    override fun invoke(): Single<*> =
        if (loaderType == 0)
        {
            SIVClient.loadFile(pdfUrl)
                     .map(InvoiceRequestFunction.BYTE_STREAM)
        }
        else
        {
            SIVClient.loadFile(pdfUrl)
                     .map(RxMapper(BodyStreamMapper.BODY_STREAM_ALT))
        }

}
