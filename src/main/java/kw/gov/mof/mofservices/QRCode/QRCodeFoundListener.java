package kw.gov.mof.mofservices.QRCode;

/**
 * Callback with one method for a found code string and one for none.
 */
public interface QRCodeFoundListener {
    void onQRCodeFound(String qrCode);
    void qrCodeNotFound();
}
