package com.facebook.ads;

public final class R
{
	private R()
	{
	}


	public static final class attr
	{
		private attr()
		{
		}


		public static final int buttonSize = 2130968653;
		public static final int circleCrop = 2130968668;
		public static final int imageAspectRatio = 2130968777;
		public static final int imageAspectRatioAdjust = 2130968778;
		public static final int colorScheme = 2130968689;
		public static final int scopeUris = 2130968907;
		public static final int reverseLayout = 2130968905;
		public static final int spanCount = 2130968922;
		public static final int stackFromEnd = 2130968928;
		public static final int layoutManager = 2130968791;
		public static final int adSize = 2130968610;
		public static final int adSizes = 2130968611;
		public static final int adUnitId = 2130968612;
	}


	public static final class color
	{
		private color()
		{
		}


		public static final int common_google_signin_btn_text_dark_default = 2131099746;
		public static final int common_google_signin_btn_text_dark = 2131099745;
		public static final int common_google_signin_btn_text_dark_focused = 2131099748;
		public static final int common_google_signin_btn_text_dark_pressed = 2131099749;
		public static final int common_google_signin_btn_text_light_disabled = 2131099752;
		public static final int common_google_signin_btn_text_dark_disabled = 2131099747;
		public static final int common_google_signin_btn_text_light_pressed = 2131099754;
		public static final int common_google_signin_btn_text_light = 2131099750;
		public static final int common_google_signin_btn_text_light_default = 2131099751;
		public static final int common_google_signin_btn_text_light_focused = 2131099753;
	}


	public static final class dimen
	{
		private dimen()
		{
		}


		public static final int item_touch_helper_swipe_escape_velocity = 2131165335;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131165334;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165333;
	}


	public static final class drawable
	{
		private drawable()
		{
		}


		public static final int common_google_signin_btn_icon_light_normal = 2131230865;
		public static final int common_full_open_on_phone = 2131230857;
		public static final int common_google_signin_btn_icon_dark = 2131230858;
		public static final int common_google_signin_btn_icon_light_focused = 2131230864;
		public static final int common_google_signin_btn_text_dark_focused = 2131230868;
		public static final int common_google_signin_btn_text_light_focused = 2131230873;
		public static final int common_google_signin_btn_text_light = 2131230872;
		public static final int common_google_signin_btn_icon_dark_focused = 2131230859;
		public static final int common_google_signin_btn_icon_dark_normal = 2131230860;
		public static final int common_google_signin_btn_text_light_normal = 2131230874;
		public static final int common_google_signin_btn_icon_light = 2131230863;
		public static final int common_google_signin_btn_text_dark_normal = 2131230869;
		public static final int common_google_signin_btn_text_dark = 2131230867;
	}


	public static final class id
	{
		private id()
		{
		}


		public static final int toolbar = 2131362117;
		public static final int normal = 2131362008;
		public static final int adjust_height = 2131361822;
		public static final int none = 2131362007;
		public static final int radio = 2131362027;
		public static final int center = 2131361874;
		public static final int adjust_width = 2131361823;
		public static final int crash_reporting_present = 2131361888;
		public static final int text = 2131362102;
		public static final int icon_only = 2131361953;
		public static final int dark = 2131361892;
		public static final int wide = 2131362156;
		public static final int standard = 2131362082;
		public static final int text2 = 2131362103;
		public static final int light = 2131361986;
		public static final int auto = 2131361831;
		public static final int wrap_content = 2131362160;
		public static final int item_touch_helper_previous_elevation = 2131361976;
	}


	public static final class integer
	{
		private integer()
		{
		}


		public static final int google_play_services_version = 2131427335;
	}


	public static final class string
	{
		private string()
		{
		}


		public static final int common_open_on_phone = 2131755067;
		public static final int common_signin_button_text_long = 2131755069;
		public static final int common_google_play_services_install_button = 2131755055;
		public static final int common_google_play_services_enable_button = 2131755052;
		public static final int common_google_play_services_enable_title = 2131755054;
		public static final int common_google_play_services_update_button = 2131755062;
		public static final int common_google_play_services_install_text = 2131755056;
		public static final int common_google_play_services_update_text = 2131755063;
		public static final int common_google_play_services_enable_text = 2131755053;
		public static final int common_google_play_services_update_title = 2131755064;
		public static final int common_google_play_services_wear_update_text = 2131755066;
		public static final int common_google_play_services_install_title = 2131755057;
		public static final int common_google_play_services_unknown_issue = 2131755060;
		public static final int common_google_play_services_notification_ticker = 2131755059;
		public static final int common_google_play_services_unsupported_text = 2131755061;
		public static final int common_signin_button_text = 2131755068;
		public static final int common_google_play_services_updating_text = 2131755065;
	}


	public static final class style
	{
		private style()
		{
		}


		public static final int Theme_IAPTheme = 2131820836;
	}


	public static final class styleable
	{
		private styleable()
		{
		}


		public static final int[] LoadingImageView = new int[]{2130968668, 2130968777, 2130968778};
		public static final int LoadingImageView_circleCrop = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 2;
		public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968791, 2130968905, 2130968922, 2130968928};
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_fastScrollEnabled = 2;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
		public static final int RecyclerView_layoutManager = 7;
		public static final int RecyclerView_reverseLayout = 8;
		public static final int RecyclerView_spanCount = 9;
		public static final int RecyclerView_stackFromEnd = 10;
		public static final int[] SignInButton = new int[]{2130968653, 2130968689, 2130968907};
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
		public static final int[] AdsAttrs = new int[]{2130968610, 2130968611, 2130968612};
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
	}
}
