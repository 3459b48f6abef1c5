package io.belvofen.sdk.barcodeleser;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * A {@link BarcodeFormat} specifies one of the supported barcode types
 */
@SuppressWarnings("unused")
public enum BarcodeFormat implements Parcelable {
    /**
     * Barcodes of type AZTEC
     */
    AZTEC("aztec"),
    /**
     * Barcodes of type CODABAR
     */
    CODABAR("codabar"),
    /**
     * Barcodes of type CODE39
     */
    CODE_39("code_39"),
    /**
     * Barcodes of type CODE93
     */
    CODE_93("code_93"),
    /**
     * Barcodes of type CODE128
     */
    CODE_128("code_128"),
    /**
     * Barcodes of type DATABAR
     */
    DATABAR("databar"),
    /**
     * Barcodes of type DATABAR expanded
     */
    DATABAR_EXP("databar_exp"),
    /**
     * Barcodes of type DATAMATRIX
     */
    DATA_MATRIX("data_matrix"),
    /**
     * Barcodes of type EAN8
     */
    EAN_8("ean_8"),
    /**
     * Barcodes of type EAN13
     */
    EAN_13("ean_13"),
    /**
     * Barcodes of type ITF
     */
    ITF("itf"),
    /**
     * Barcodes of type PDF417
     */
    PDF417("pdf_417"),
    /**
     * Barcodes of type QRCODE
     */
    QR_CODE("qr_code"),
    /**
     * Barcodes of type UPCE
     */
    UPC_E("upc_e"),
    /**
     * Barcodes of type UPCA
     */
    UPC_A("upc_a");

    /**
     * Lowercase name sent to and read from native code. barcodeFormatFromString matches only these
     * strings, so a change here needs the matching case there too. PDF417 uses "pdf_417".
     */
    private final String _value;

    BarcodeFormat(@NonNull final String str) {
        _value = str;
    }

    /**
     * Creates a new {@link BarcodeFormat} from its String representation.
     * This is the inverse to {@link BarcodeFormat#getStringValue()}
     *
     * @param barcodeString the string representation of a {@link BarcodeFormat}
     * @return the {@link BarcodeFormat} which is represented by {@code barcodeString}
     * @throws EnumConstantNotPresentException if the {@code barcodeString} does not represent a valid {@link BarcodeFormat}
     */
    public static BarcodeFormat barcodeFormatFromString(@NonNull final String barcodeString) {
        // Locale.ROOT keeps the result the same on every device locale. Under a Turkish locale,
        // "ITF" would lowercase to a dotless i and match nothing.
        final String barcodeLower = barcodeString.toLowerCase(Locale.ROOT);

        // Every constant needs a case here. A constant without one can be written by
        // getStringValue but never read back.
        switch (barcodeLower) {
            case "qr_code":
                return QR_CODE;
            case "ean_8":
                return EAN_8;
            case "ean_13":
                return EAN_13;
            case "upc_a":
                return UPC_A;
            case "upc_e":
                return UPC_E;
            case "codabar":
                return CODABAR;
            case "databar":
                return DATABAR;
            case "databar_exp":
                return DATABAR_EXP;
            case "itf":
                return ITF;
            case "code_128":
                return CODE_128;
            case "code_93":
                return CODE_93;
            case "code_39":
                return CODE_39;
            case "pdf_417":
                return PDF417;
            case "aztec":
                return AZTEC;
            case "data_matrix":
                return DATA_MATRIX;
            default:
                // The message carries the string as given, not the lowercased form.
                throw new EnumConstantNotPresentException(BarcodeFormat.class, barcodeString);
        }

    }

    /**
     * Reads back the int written by writeToParcel and uses it as an index into values().
     * Reordering or inserting constants changes what earlier parceled ints decode to.
     */
    static final Parcelable.Creator<BarcodeFormat> parcelCreator = new Parcelable.Creator<BarcodeFormat>() {
        @Override
        public BarcodeFormat createFromParcel(Parcel in) {
            if (null == in) {
                throw new NullPointerException("Parcel is null");
            } else {
                int data = in.readInt();
                // Out-of-range ints are rejected before indexing. For example, 15 fails with the
                // current 15 constants.
                if (data < 0 || data >= (BarcodeFormat.values()).length) {
                    throw new ArrayIndexOutOfBoundsException("Parceled barcode format is invalid");
                } else {
                    return (BarcodeFormat.values())[data];
                }
            }
        }

        @Override
        public BarcodeFormat[] newArray(int size) {
            return new BarcodeFormat[size];
        }
    };

    public static final Parcelable.Creator<BarcodeFormat> CREATOR = parcelCreator;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is what gets written.
        dest.writeInt(this.ordinal());
    }

    /**
     * @return The String representation of the current {@link BarcodeFormat}
     */
    public String getStringValue() {
        return _value;
    }
}
