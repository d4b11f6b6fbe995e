package com.beldevia.mystcard;

public final class R {
  private R() {
  }

  public static final class color {
    public static int colorAccent = 2131034178;

    public static int colorPrimary = 2131034179;

    public static int colorPrimaryDark = 2131034180;

    public static int trans = 2131034301;

    private color() {
    }
  }

  public static final class integer {
    public static int game_id = 2131296260;

    private integer() {
    }
  }

  public static final class mipmap {
    public static int app_icon = 2131558400;

    public static int app_icon_round = 2131558401;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 2131689620;

    public static int fb_app_id = 2131689668;

    public static int game_platform = 2131689670;

    public static int game_view_content_description = 2131689671;

    public static int gcm_defaultSenderId = 2131689672;

    public static int google_api_key = 2131689673;

    public static int google_app_id = 2131689674;

    public static int google_crash_reporting_api_key = 2131689675;

    public static int google_games_app_id = 2131689676;

    public static int google_storage_bucket = 2131689677;

    public static int project_id = 2131689682;

    public static int r2aihelp_app_id = 2131689727;

    public static int r2aihelp_domain = 2131689728;

    private string() {
    }
  }

  public static final class style {
    public static int AppTheme = 2131755014;

    public static int SplashTheme = 2131755203;

    private style() {
    }
  }

  public static final class xml {
    public static int file_provider_paths = 2131886082;

    public static int network_security_config = 2131886083;

    private xml() {
    }
  }
}
