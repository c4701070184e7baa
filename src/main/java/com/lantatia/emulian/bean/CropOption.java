/*
 * Bundles the settings for a picture-crop operation: output aspect ratio, maximum output size,
 * compress format, and display options for the controls, crop frame, circular dim layer and grid
 * lines. The defaults give a 1:1 ratio, at most 1080 by 1080, JPEG output, hidden bottom controls,
 * no frame, no circle and no grid lines. Callers change it through setters or the withAspectRatio
 * and withMaxResultSize shortcuts and pass it along as a Parcelable. writeToParcel and the Parcel
 * constructor must agree on field order and encoding.
 */
package com.lantatia.emulian.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Crop options to be used in Crop-Picture operation
 */
public class CropOption implements Parcelable {
    /**
     * This is aspect X that you want to have in the output image
     */
    private float aspectRatioX = 1;

    /**
     * This is aspect Y that you want to have in the output image
     */
    private float aspectRatioY = 1;

    /**
     * This is max X size that you want to have in the output image
     */
    private int maxSizeX = 1080;

    /**
     * This is max Y size that you want to have in the output image
     */
    private int maxSizeY = 1080;

    /**
     * The compress format of the result image.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * 隐藏底部控制栏（旋转，比例）
     */
    private boolean hideBottomControls = true;

    /**
     * 是否显示裁剪框
     */
    private boolean showCropFrame = false;

    /**
     * 是否是显示圆形的裁剪背景
     */
    private boolean circleDimmedLayer = false;

    /**
     * 裁剪框里的网格竖线个数
     */
    private int cropGridColumnCount = 0;

    /**
     * 裁剪框里的网格横线个数
     */
    private int cropGridRowCount = 0;

    /**
     * Reads the ten fields in the order writeToParcel wrote them: two floats, two ints, the format
     * code, three flag bytes, then two ints.
     */
    protected CropOption(Parcel in) {
        aspectRatioX = in.readFloat();
        aspectRatioY = in.readFloat();
        maxSizeX = in.readInt();
        maxSizeY = in.readInt();
        int tmpCompressFormat = in.readInt();
        // -1 marks a null format. Any other value is an enum ordinal, e.g. 0 maps to the first
        // entry of Bitmap.CompressFormat.values(), so both sides must see the same enum order.
        compressFormat = tmpCompressFormat == -1 ? null : Bitmap.CompressFormat.values()[tmpCompressFormat];
        // Any nonzero byte reads as true, which matches the 1 or 0 written for each boolean.
        hideBottomControls = in.readByte() != 0;
        showCropFrame = in.readByte() != 0;
        circleDimmedLayer = in.readByte() != 0;
        cropGridColumnCount = in.readInt();
        cropGridRowCount = in.readInt();
    }

    /**
     * Keeps all the field defaults declared above.
     */
    public CropOption() {
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }

    public void setAspectRatioX(float aspectRatioX) {
        this.aspectRatioX = aspectRatioX;
    }

    public void setAspectRatioY(float aspectRatioY) {
        this.aspectRatioY = aspectRatioY;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    public int getMaxSizeX() {
        return maxSizeX;
    }

    public int getMaxSizeY() {
        return maxSizeY;
    }

    public void setMaxSizeX(int maxSizeX) {
        this.maxSizeX = maxSizeX;
    }

    public void setMaxSizeY(int maxSizeY) {
        this.maxSizeY = maxSizeY;
    }

    public boolean isHideBottomControls() {
        return hideBottomControls;
    }

    public void setHideBottomControls(boolean hideBottomControls) {
        this.hideBottomControls = hideBottomControls;
    }

    public boolean isShowCropFrame() {
        return showCropFrame;
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
    }

    public boolean isCircleDimmedLayer() {
        return circleDimmedLayer;
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
    }

    public int getCropGridColumnCount() {
        return cropGridColumnCount;
    }

    public void setCropGridColumnCount(int cropGridColumnCount) {
        this.cropGridColumnCount = cropGridColumnCount;
    }

    public int getCropGridRowCount() {
        return cropGridRowCount;
    }

    public void setCropGridRowCount(int cropGridRowCount) {
        this.cropGridRowCount = cropGridRowCount;
    }

    /**
     * Sets both parts of the ratio together, storing the values as given, including zero.
     */
    public void withAspectRatio(float aspectX, float aspectY) {
        aspectRatioX = aspectX;
        aspectRatioY = aspectY;
    }

    /**
     * Sets both limits at once, the same as calling setMaxSizeX and then setMaxSizeY.
     */
    public void withMaxResultSize(int maxSizeX, int maxSizeY) {
        this.maxSizeX = maxSizeX;
        this.maxSizeY = maxSizeY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.aspectRatioX);
        dest.writeFloat(this.aspectRatioY);
        dest.writeInt(this.maxSizeX);
        dest.writeInt(this.maxSizeY);
        // Stores the enum as its ordinal, or -1 when the format is null, which the Parcel
        // constructor turns back into null.
        dest.writeInt(this.compressFormat == null ? -1 : this.compressFormat.ordinal());
        // Each boolean goes out as a single byte, 1 for true and 0 for false. flags is unused
        // because nothing here needs special writing.
        dest.writeByte(this.hideBottomControls ? (byte) 1 : 0);
        dest.writeByte(this.showCropFrame ? (byte) 1 : 0);
        dest.writeByte(this.circleDimmedLayer ? (byte) 1 : 0);
        dest.writeInt(this.cropGridColumnCount);
        dest.writeInt(this.cropGridRowCount);
    }

    /**
     * Returns the shared static CREATOR instance, not a new one.
     */
    public static Creator<CropOption> getCREATOR() {
        return CREATOR;
    }

    /**
     * Android finds this field by name when unparcelling; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Creator<CropOption> CREATOR = new Creator<CropOption>() {
        @Override
        public CropOption createFromParcel(Parcel source) {
            return new CropOption(source);
        }

        @Override
        public CropOption[] newArray(int size) {
            return new CropOption[size];
        }
    };
}
