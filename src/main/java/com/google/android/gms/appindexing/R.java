package com.google.android.gms.appindexing;

public final class R {

	public static final class attr {
		public static final int buttonSize = 0x7f010105;
		public static final int circleCrop = 0x7f0100e3;
		public static final int colorScheme = 0x7f010106;
		public static final int imageAspectRatio = 0x7f0100e2;
		public static final int imageAspectRatioAdjust = 0x7f0100e1;
		public static final int scopeUris = 0x7f010107;
	}
	public static final class color {
		public static final int common_action_bar_splitter = 0x7f0c0037;
		public static final int common_google_signin_btn_text_dark = 0x7f0c00ab;
		public static final int common_google_signin_btn_text_dark_default = 0x7f0c0038;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0c0039;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0c003a;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f0c003b;
		public static final int common_google_signin_btn_text_light = 0x7f0c00ac;
		public static final int common_google_signin_btn_text_light_default = 0x7f0c003c;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0c003d;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0c003e;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0c003f;
		public static final int common_plus_signin_btn_text_dark = 0x7f0c00ad;
		public static final int common_plus_signin_btn_text_dark_default = 0x7f0c0040;
		public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0c0041;
		public static final int common_plus_signin_btn_text_dark_focused = 0x7f0c0042;
		public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0c0043;
		public static final int common_plus_signin_btn_text_light = 0x7f0c00ae;
		public static final int common_plus_signin_btn_text_light_default = 0x7f0c0044;
		public static final int common_plus_signin_btn_text_light_disabled = 0x7f0c0045;
		public static final int common_plus_signin_btn_text_light_focused = 0x7f0c0046;
		public static final int common_plus_signin_btn_text_light_pressed = 0x7f0c0047;
	}
	public static final class dimen {
	}
	public static final class drawable {
		public static final int common_full_open_on_phone = 0x7f0200a9;
		public static final int common_google_signin_btn_icon_dark = 0x7f0200aa;
		public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200ab;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200ac;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200ad;
		public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200ae;
		public static final int common_google_signin_btn_icon_light = 0x7f0200af;
		public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200b0;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f0200b1;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f0200b2;
		public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200b3;
		public static final int common_google_signin_btn_text_dark = 0x7f0200b4;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200b5;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0200b6;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f0200b7;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200b8;
		public static final int common_google_signin_btn_text_light = 0x7f0200b9;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0200ba;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0200bb;
		public static final int common_google_signin_btn_text_light_normal = 0x7f0200bc;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0200bd;
		public static final int common_ic_googleplayservices = 0x7f0200be;
		public static final int common_plus_signin_btn_icon_dark = 0x7f0200bf;
		public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f0200c0;
		public static final int common_plus_signin_btn_icon_dark_focused = 0x7f0200c1;
		public static final int common_plus_signin_btn_icon_dark_normal = 0x7f0200c2;
		public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f0200c3;
		public static final int common_plus_signin_btn_icon_light = 0x7f0200c4;
		public static final int common_plus_signin_btn_icon_light_disabled = 0x7f0200c5;
		public static final int common_plus_signin_btn_icon_light_focused = 0x7f0200c6;
		public static final int common_plus_signin_btn_icon_light_normal = 0x7f0200c7;
		public static final int common_plus_signin_btn_icon_light_pressed = 0x7f0200c8;
		public static final int common_plus_signin_btn_text_dark = 0x7f0200c9;
		public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0200ca;
		public static final int common_plus_signin_btn_text_dark_focused = 0x7f0200cb;
		public static final int common_plus_signin_btn_text_dark_normal = 0x7f0200cc;
		public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0200cd;
		public static final int common_plus_signin_btn_text_light = 0x7f0200ce;
		public static final int common_plus_signin_btn_text_light_disabled = 0x7f0200cf;
		public static final int common_plus_signin_btn_text_light_focused = 0x7f0200d0;
		public static final int common_plus_signin_btn_text_light_normal = 0x7f0200d1;
		public static final int common_plus_signin_btn_text_light_pressed = 0x7f0200d2;
	}
	public static final class id {
		public static final int adjust_height = 0x7f0e0036;
		public static final int adjust_width = 0x7f0e0037;
		public static final int auto = 0x7f0e0021;
		public static final int dark = 0x7f0e0040;
		public static final int icon_only = 0x7f0e003d;
		public static final int light = 0x7f0e0041;
		public static final int none = 0x7f0e0010;
		public static final int normal = 0x7f0e000c;
		public static final int standard = 0x7f0e003e;
		public static final int wide = 0x7f0e003f;
		public static final int wrap_content = 0x7f0e0020;
	}
	public static final class integer {
		public static final int google_play_services_version = 0x7f0b0006;
	}
	public static final class layout {
	}
	public static final class raw {
	}
	public static final class string {
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f070062;
		public static final int auth_google_play_services_client_google_display_name = 0x7f070063;
		public static final int common_google_play_services_api_unavailable_text = 0x7f070029;
		public static final int common_google_play_services_enable_button = 0x7f07002a;
		public static final int common_google_play_services_enable_text = 0x7f07002b;
		public static final int common_google_play_services_enable_title = 0x7f07002c;
		public static final int common_google_play_services_install_button = 0x7f07002d;
		public static final int common_google_play_services_install_text_phone = 0x7f07002e;
		public static final int common_google_play_services_install_text_tablet = 0x7f07002f;
		public static final int common_google_play_services_install_title = 0x7f070030;
		public static final int common_google_play_services_invalid_account_text = 0x7f070031;
		public static final int common_google_play_services_invalid_account_title = 0x7f070032;
		public static final int common_google_play_services_network_error_text = 0x7f070033;
		public static final int common_google_play_services_network_error_title = 0x7f070034;
		public static final int common_google_play_services_notification_ticker = 0x7f070035;
		public static final int common_google_play_services_restricted_profile_text = 0x7f070036;
		public static final int common_google_play_services_restricted_profile_title = 0x7f070037;
		public static final int common_google_play_services_sign_in_failed_text = 0x7f070038;
		public static final int common_google_play_services_sign_in_failed_title = 0x7f070039;
		public static final int common_google_play_services_unknown_issue = 0x7f07003a;
		public static final int common_google_play_services_unsupported_text = 0x7f07003b;
		public static final int common_google_play_services_unsupported_title = 0x7f07003c;
		public static final int common_google_play_services_update_button = 0x7f07003d;
		public static final int common_google_play_services_update_text = 0x7f07003e;
		public static final int common_google_play_services_update_title = 0x7f07003f;
		public static final int common_google_play_services_updating_text = 0x7f070040;
		public static final int common_google_play_services_updating_title = 0x7f070041;
		public static final int common_google_play_services_wear_update_text = 0x7f070042;
		public static final int common_open_on_phone = 0x7f070043;
		public static final int common_signin_button_text = 0x7f070044;
		public static final int common_signin_button_text_long = 0x7f070045;
	}
	public static final class style {
	}
	public static final class styleable {
		public static final int[] LoadingImageView = { 0x7f0100e1, 0x7f0100e2, 0x7f0100e3 };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] SignInButton = { 0x7f010105, 0x7f010106, 0x7f010107 };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	}
}
