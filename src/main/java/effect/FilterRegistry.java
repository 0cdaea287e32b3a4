/*
 * Builds every image effect as one array of BaseEffect objects and reports how many there are.
 * createFilters makes a fresh instance of each effect on every call. It hands each one the same
 * Context, a tag string and a title read through DisplayUtils.getString, and returns them in the
 * order written. getFilterCount returns a fixed number that is not computed from that array, so
 * the two must be kept equal by hand. The class is abstract and has only static members, so it is
 * used without an instance.
 */
package effect;

import android.content.Context;

import app.filter.CopyFilter;
import app.prefs.BaseEffect;
import util.DisplayUtils;

public abstract class FilterRegistry {

	/**
	 * Nothing is cached, so two calls yield two separate sets of objects. Preference values added
	 * in each constructor belong to one set and are not seen by the other. The tag is written per
	 * entry and is not derived from the class: several entries pair a class with a differently
	 * named tag, such as VignetteFilter with "LomoFilter", so renaming a class leaves its tag
	 * unchanged.
	 */
	public static BaseEffect[] createFilters(Context cx) {
		// The two RGB colour-replace entries reuse titles 531 and 532 from the two entries above
		// them with " (RGB)" appended, so only that suffix tells them apart.
		BaseEffect filters[] = new BaseEffect[] {
				new CopyFilter(cx, "CopyFilter", DisplayUtils.getString(cx, 521)),
				new GammaCorrectionFilter(cx, "GammaCorrectionFilter", DisplayUtils.getString(cx, 522)),
				new BrightnessFilter(cx, "BrightnessFilter", DisplayUtils.getString(cx, 482)),
				new HistogramAutoContrastFilter(cx, "HistogramAutoContrastFilter", DisplayUtils.getString(cx, 523)),
				new HistogramAutoToneFilter(cx, "HistogramAutoToneFilter", DisplayUtils.getString(cx, 524)),

				new ColorAdjustFilter(cx, "ColorCorrectionFilter", DisplayUtils.getString(cx, 525)),
				new VibranceFilter(cx, "VibranceFilter", DisplayUtils.getString(cx, 526)),
				new RgbCurveFilter(cx, "ColorBalanceFilter", DisplayUtils.getString(cx, 527)),
				new ChannelMixerFilter(cx, "ChannelMixerFilter", DisplayUtils.getString(cx, 528)),

				new ColorSplashHue(cx, "ColorSplashFilter", DisplayUtils.getString(cx, 529)),
				new ColorSplashBrushFilter(cx, "ColorSplashBrushFilter", DisplayUtils.getString(cx, 530)),
				new PointHueSplashFilter(cx, "ColorReplaceFilter", DisplayUtils.getString(cx, 531)),
				new HueSplashFilter(cx, "ColorReplace2Filter", DisplayUtils.getString(cx, 532)),
				new ColorSplashRgb(cx, "ColorReplaceRgbFilter", DisplayUtils.getString(cx, 531) + " (RGB)"),
				new ColorReplaceFilter(cx, "ColorReplaceRgb2Filter", DisplayUtils.getString(cx, 532) + " (RGB)"),

				new BucketFillFilter(cx, "BucketFillFilter", DisplayUtils.getString(cx, 533)),
				new MidtoneFilter(cx, "ColorDodgeFilter", DisplayUtils.getString(cx, 534)),
				new LightenFilter(cx, "ColorBurnFilter", DisplayUtils.getString(cx, 535)),
				new ColorMap(cx, "ColorVividLightFilter", DisplayUtils.getString(cx, 536)),
				new BlendColorFilter(cx, "BlendColorFilter", DisplayUtils.getString(cx, 537)),
				new BlendModeFilter(cx, "FillFilter", DisplayUtils.getString(cx, 538)),

				new BloomFilter(cx, "BloomFilter", DisplayUtils.getString(cx, 539)),
				new Diffuse(cx, "DiffuseFilter", DisplayUtils.getString(cx, 540)),
				new SharpenFilter(cx, "SharpenFilter", DisplayUtils.getString(cx, 541)),
				new UnsharpMaskFilter(cx, "UnsharpMaskFilter", DisplayUtils.getString(cx, 542)),
				new BlurFilter(cx, "BlurFilter", DisplayUtils.getString(cx, 543)),
				new SmartBlurFilter(cx, "SmartBlurFilter", DisplayUtils.getString(cx, 544)),
				new ZoomBlurFilter(cx, "ZoomBlurFilter", DisplayUtils.getString(cx, 545)),

				new SketchFilter(cx, "SketchFilter", DisplayUtils.getString(cx, 547)),
				new OilPaintFilter(cx, "OilPaintFilter", DisplayUtils.getString(cx, 548)),

				// Colored effects
				new CrossProcessFilter(cx, "CrossProcessFilter", DisplayUtils.getString(cx, 549)),
				new VignetteFilter(cx, "LomoFilter", DisplayUtils.getString(cx, 550)),
				new DesaturateFilter(cx, "SepiaFilter", DisplayUtils.getString(cx, 551)),

				new LightFilter(cx, "LightFilter", DisplayUtils.getString(cx, 552)),
				new ContrastFilter(cx, "BlackAndWhiteHighContrastFilter", DisplayUtils.getString(cx, 553)),
				new LevelsFilter(cx, "PosterizeFilter", DisplayUtils.getString(cx, 554)),

				new ColorFill(cx, "EraserFilter", DisplayUtils.getString(cx, 149)),
				new OpacityFilter(cx, "OpacityFilter", DisplayUtils.getString(cx, 555)),
				new ImageLayer(cx, "OverlayFilter", DisplayUtils.getString(cx, 556)),
				new MosaicFilter(cx, "MosaicFilter", DisplayUtils.getString(cx, 557)),
				new ThresholdFilter(cx, "ThresholdFilter", DisplayUtils.getString(cx, 159)),

				new Sobel(cx, "EdgeFilter", DisplayUtils.getString(cx, 558)),
				new SobelColor(cx, "EdgeColorFilter", DisplayUtils.getString(cx, 559)),
				new ConvolutionContrast(cx, "EmbossFilter", DisplayUtils.getString(cx, 560)),

				new GrayFilter(cx, "GrayFilter", DisplayUtils.getString(cx, 561)),
				new InvertFilter(cx, "InvertFilter", DisplayUtils.getString(cx, 562)),
				new SwapFilter(cx, "SwapFilter", DisplayUtils.getString(cx, 563))
		};

		return filters;
	}

	/**
	 * Returns a literal rather than the array length. The array in createFilters holds exactly 47
	 * entries, so adding or removing one there means changing this number too, or the two stop
	 * matching.
	 */
	public static int getFilterCount() {
		return 47;
	}

}
