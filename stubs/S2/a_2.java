// Stands in for ZXing's barcode format enum; o3.b_2 hands it on to ZXing's BarcodeFormat.
package S2;

public enum a_2 {
    QR_CODE
}
