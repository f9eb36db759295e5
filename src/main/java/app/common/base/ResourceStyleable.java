package app.common.base;

import com.selvaren.pet.R;

public final class ResourceStyleable {
    public static final int[] ImageCropView = R.styleable.ImageCropView;
    public static final int ImageCropView_cropAlignment = R.styleable.ImageCropView_cropAlignment;
    public static final int[] SaundProgressBar = R.styleable.SaundProgressBar;
    public static final int SaundProgressBar_offset = R.styleable.SaundProgressBar_offset;
    public static final int SaundProgressBar_progressIndicator = R.styleable.SaundProgressBar_progressIndicator;
    public static final int SaundProgressBar_textAlign = R.styleable.SaundProgressBar_textAlign;
    public static final int SaundProgressBar_textColor = R.styleable.SaundProgressBar_textColor;
    public static final int SaundProgressBar_textSize = R.styleable.SaundProgressBar_textSize;
    public static final int SaundProgressBar_textStyle = R.styleable.SaundProgressBar_textStyle;
    public static final int[] SizeLimitFrameLayout = R.styleable.SizeLimitFrameLayout;
    public static final int SizeLimitFrameLayout_maxHeight = R.styleable.SizeLimitFrameLayout_maxHeight;
    public static final int SizeLimitFrameLayout_maxWidth = R.styleable.SizeLimitFrameLayout_maxWidth;
}
