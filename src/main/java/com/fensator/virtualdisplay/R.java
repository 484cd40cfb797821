package com.fensator.virtualdisplay;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int language_picker_code = 2130903040;

    public static int language_picker_name = 2130903041;

    public static int product_password_attemp = 2130903042;
  }

  public static final class attr {
    private attr() {}

    public static int ct_background = 2130968749;
  }

  public static final class color {
    private color() {}

    public static int background_scan_item = 2131099679;

    public static int colorAccent = 2131099696;

    public static int colorBackground = 2131099697;

    public static int colorBackground75 = 2131099698;

    public static int colorBackgroundTime = 2131099699;

    public static int colorGradientEnd = 2131099700;

    public static int colorGradientStart = 2131099701;

    public static int colorHintEditText = 2131099702;

    public static int colorMenu = 2131099704;

    public static int colorMenuDivider = 2131099705;

    public static int colorPrimary = 2131099706;

    public static int colorPrimaryDark = 2131099707;

    public static int colorSeparatorTable = 2131099709;

    public static int colorValueTable = 2131099710;

    public static int colorValueTable2 = 2131099711;

    public static int colorWhite = 2131099712;

    public static int colorWhite44 = 2131099713;

    public static int colorWhite70 = 2131099714;

    public static int colorWhite75 = 2131099715;

    public static int em4_screen_text_color = 2131099736;

    public static int mevo_screen_text_color = 2131100064;

    public static int program_name_color = 2131100111;
  }

  public static final class drawable {
    private drawable() {}

    public static int background_gradient = 2131230813;

    public static int connected_dot = 2131230814;

    public static int controler_slim = 2131230815;

    public static int controller_em4 = 2131230816;

    public static int controller_mevo = 2131230817;

    public static int controller_unknown = 2131230818;

    public static int divider = 2131230825;

    public static int em4_button_a = 2131230828;

    public static int em4_button_b = 2131230829;

    public static int em4_button_esc = 2131230830;

    public static int em4_button_minus = 2131230831;

    public static int em4_button_ok = 2131230832;

    public static int em4_button_plus = 2131230833;

    public static int em4_vd_alert = 2131230834;

    public static int em4_vd_bg = 2131230835;

    public static int em4_vd_btn_a = 2131230836;

    public static int em4_vd_btn_a_pressed = 2131230837;

    public static int em4_vd_btn_b = 2131230838;

    public static int em4_vd_btn_b_pressed = 2131230839;

    public static int em4_vd_btn_esc = 2131230840;

    public static int em4_vd_btn_esc_pressed = 2131230841;

    public static int em4_vd_btn_minus = 2131230842;

    public static int em4_vd_btn_minus_pressed = 2131230843;

    public static int em4_vd_btn_ok = 2131230844;

    public static int em4_vd_btn_ok_pressed = 2131230845;

    public static int em4_vd_btn_plus = 2131230846;

    public static int em4_vd_btn_plus_pressed = 2131230847;

    public static int em4_vd_key = 2131230848;

    public static int em4_vd_light_off = 2131230849;

    public static int em4_vd_light_on = 2131230850;

    public static int em4_vd_logocrouzet = 2131230851;

    public static int em4_vd_logoem4 = 2131230852;

    public static int em4_vd_run1 = 2131230853;

    public static int em4_vd_run2 = 2131230854;

    public static int em4_vd_run3 = 2131230855;

    public static int em4_vd_screen = 2131230856;

    public static int em4_vd_tv = 2131230857;

    public static int ic_arrow_back = 2131230858;

    public static int ic_bg_about = 2131230859;

    public static int ic_build = 2131230860;

    public static int ic_folder = 2131230861;

    public static int ic_help_datalog = 2131230862;

    public static int ic_help_diagnostic = 2131230863;

    public static int ic_help_program = 2131230864;

    public static int ic_help_runstop = 2131230865;

    public static int ic_help_time = 2131230866;

    public static int ic_help_update = 2131230867;

    public static int ic_launcher_background = 2131230868;

    public static int ic_launcher_foreground = 2131230869;

    public static int ic_lock = 2131230870;

    public static int ic_logo_launch = 2131230871;

    public static int ic_logo_titlebar = 2131230872;

    public static int ic_menu = 2131230873;

    public static int ic_menu_about = 2131230874;

    public static int ic_menu_disconnect = 2131230875;

    public static int ic_menu_help = 2131230876;

    public static int ic_menu_nearbydevices = 2131230877;

    public static int ic_menu_settings = 2131230878;

    public static int ic_vd_program = 2131230882;

    public static int ic_vd_share = 2131230883;

    public static int launch_screen_android = 2131230884;

    public static int mevo_button_a = 2131230891;

    public static int mevo_button_esc = 2131230892;

    public static int mevo_button_minus = 2131230893;

    public static int mevo_button_ok = 2131230894;

    public static int mevo_button_plus = 2131230895;

    public static int mevo_vd_alert = 2131230896;

    public static int mevo_vd_bg = 2131230897;

    public static int mevo_vd_btn_a = 2131230898;

    public static int mevo_vd_btn_a_pressed = 2131230899;

    public static int mevo_vd_btn_esc = 2131230900;

    public static int mevo_vd_btn_esc_pressed = 2131230901;

    public static int mevo_vd_btn_minus = 2131230902;

    public static int mevo_vd_btn_minus_pressed = 2131230903;

    public static int mevo_vd_btn_ok = 2131230904;

    public static int mevo_vd_btn_ok_pressed = 2131230905;

    public static int mevo_vd_btn_plus = 2131230906;

    public static int mevo_vd_btn_plus_pressed = 2131230907;

    public static int mevo_vd_key = 2131230908;

    public static int mevo_vd_light_off = 2131230909;

    public static int mevo_vd_light_on = 2131230910;

    public static int mevo_vd_logocrouzet = 2131230911;

    public static int mevo_vd_logomevo = 2131230912;

    public static int mevo_vd_run1 = 2131230913;

    public static int mevo_vd_run2 = 2131230914;

    public static int mevo_vd_run3 = 2131230915;

    public static int mevo_vd_screen = 2131230916;

    public static int mevo_vd_tv = 2131230917;

    public static int slim_button_a = 2131230933;

    public static int slim_button_b = 2131230934;

    public static int slim_button_esc = 2131230935;

    public static int slim_button_minus = 2131230936;

    public static int slim_button_ok = 2131230937;

    public static int slim_button_plus = 2131230938;

    public static int slim_vd_alert = 2131230939;

    public static int slim_vd_bg = 2131230940;

    public static int slim_vd_btn_a = 2131230941;

    public static int slim_vd_btn_a_pressed = 2131230942;

    public static int slim_vd_btn_b = 2131230943;

    public static int slim_vd_btn_b_pressed = 2131230944;

    public static int slim_vd_btn_esc = 2131230945;

    public static int slim_vd_btn_esc_pressed = 2131230946;

    public static int slim_vd_btn_minus = 2131230947;

    public static int slim_vd_btn_minus_pressed = 2131230948;

    public static int slim_vd_btn_ok = 2131230949;

    public static int slim_vd_btn_ok_pressed = 2131230950;

    public static int slim_vd_btn_plus = 2131230951;

    public static int slim_vd_btn_plus_pressed = 2131230952;

    public static int slim_vd_key = 2131230953;

    public static int slim_vd_light_off = 2131230954;

    public static int slim_vd_light_on = 2131230955;

    public static int slim_vd_logocrouzet = 2131230956;

    public static int slim_vd_logoslim = 2131230957;

    public static int slim_vd_run1 = 2131230958;

    public static int slim_vd_run2 = 2131230959;

    public static int slim_vd_run3 = 2131230960;

    public static int slim_vd_screen = 2131230961;

    public static int slim_vd_tv = 2131230962;
  }

  public static final class font {
    private font() {}

    public static int m4pc = 2131296256;

    public static int ubuntu_light = 2131296257;

    public static int ubuntu_medium = 2131296258;

    public static int ubuntu_regular = 2131296259;

    public static int vt323_regular = 2131296260;
  }

  public static final class id {
    private id() {}

    public static int about_copyright = 2131361798;

    public static int about_url = 2131361799;

    public static int about_version = 2131361800;

    public static int action_change_device_pwd = 2131361841;

    public static int action_diagnostic = 2131361844;

    public static int action_disconnect = 2131361845;

    public static int action_read_datalog = 2131361853;

    public static int action_read_write_program = 2131361854;

    public static int action_read_write_time = 2131361855;

    public static int action_run_stop = 2131361856;

    public static int action_share = 2131361857;

    public static int action_write_firmware = 2131361859;

    public static int background_screen = 2131361869;

    public static int barrier2 = 2131361871;

    public static int barrier3 = 2131361872;

    public static int bg_automation = 2131361874;

    public static int block_path_name = 2131361875;

    public static int block_program_file_name = 2131361876;

    public static int cardview_content = 2131361891;

    public static int change_file = 2131361896;

    public static int change_folder = 2131361897;

    public static int change_program = 2131361898;

    public static int container = 2131361904;

    public static int continue_program = 2131361908;

    public static int continue_read_datalog = 2131361909;

    public static int continue_read_program = 2131361910;

    public static int controller_state = 2131361911;

    public static int controller_time = 2131361912;

    public static int device_connect = 2131361926;

    public static int device_connected = 2131361927;

    public static int device_image = 2131361928;

    public static int device_mac_signal = 2131361929;

    public static int device_name = 2131361930;

    public static int device_type = 2131361931;

    public static int device_type_screen = 2131361932;

    public static int divider = 2131361937;

    public static int em4View = 2131361940;

    public static int em4_alert = 2131361941;

    public static int em4_automation = 2131361942;

    public static int em4_button_a = 2131361943;

    public static int em4_button_b = 2131361944;

    public static int em4_button_esc = 2131361945;

    public static int em4_button_minus = 2131361946;

    public static int em4_button_ok = 2131361947;

    public static int em4_button_plus = 2131361948;

    public static int em4_key = 2131361949;

    public static int em4_line1 = 2131361950;

    public static int em4_line2 = 2131361951;

    public static int em4_line3 = 2131361952;

    public static int em4_line4 = 2131361953;

    public static int em4_run = 2131361954;

    public static int em4_screen = 2131361955;

    public static int group_idle = 2131361973;

    public static int group_idle_time = 2131361974;

    public static int group_no_uri = 2131361975;

    public static int group_progress = 2131361976;

    public static int group_progress_time = 2131361977;

    public static int guideline = 2131361979;

    public static int guideline4 = 2131361980;

    public static int guidelineLeftProgress = 2131361981;

    public static int guidelineRightProgress = 2131361982;

    public static int guideline_90 = 2131361983;

    public static int imageView = 2131361992;

    public static int imageView2 = 2131361993;

    public static int input_password = 2131361995;

    public static int item_help_icon = 2131361998;

    public static int item_help_title = 2131361999;

    public static int left_view_type = 2131362004;

    public static int logo = 2131362009;

    public static int material_drawer_badge = 2131362023;

    public static int material_drawer_badge_container = 2131362024;

    public static int material_drawer_description = 2131362025;

    public static int material_drawer_divider = 2131362026;

    public static int material_drawer_icon = 2131362028;

    public static int material_drawer_name = 2131362048;

    public static int message = 2131362060;

    public static int mevoView = 2131362061;

    public static int mevo_alert = 2131362062;

    public static int mevo_automation = 2131362063;

    public static int mevo_button_a = 2131362064;

    public static int mevo_button_b = 2131362065;

    public static int mevo_button_esc = 2131362066;

    public static int mevo_button_minus = 2131362067;

    public static int mevo_button_ok = 2131362068;

    public static int mevo_button_plus = 2131362069;

    public static int mevo_key = 2131362070;

    public static int mevo_line1 = 2131362071;

    public static int mevo_line2 = 2131362072;

    public static int mevo_line3 = 2131362073;

    public static int mevo_line4 = 2131362074;

    public static int mevo_run = 2131362075;

    public static int mevo_screen = 2131362076;

    public static int password_edit_text = 2131362099;

    public static int password_input = 2131362100;

    public static int preference_haptic_subtitle = 2131362107;

    public static int preference_haptic_switch = 2131362108;

    public static int preference_haptic_title = 2131362109;

    public static int program_file_name = 2131362110;

    public static int progressBar = 2131362111;

    public static int progressBar2 = 2131362112;

    public static int progressBar2_time = 2131362113;

    public static int progressBar_time = 2131362114;

    public static int progress_bar = 2131362115;

    public static int progress_bar_diagnostic = 2131362116;

    public static int progress_read_state = 2131362119;

    public static int progress_title = 2131362120;

    public static int read_program = 2131362122;

    public static int recycler_view_help = 2131362123;

    public static int recycler_view_pager_diagnostic = 2131362124;

    public static int recycler_view_scan = 2131362125;

    public static int right_menu = 2131362128;

    public static int root = 2131362130;

    public static int run_stop_button = 2131362131;

    public static int run_with_reset_value_button = 2131362132;

    public static int scan_placeholder = 2131362136;

    public static int scrollview = 2131362143;

    public static int send_password = 2131362157;

    public static int separator = 2131362158;

    public static int share_file = 2131362159;

    public static int slimView = 2131362167;

    public static int slim_alert = 2131362168;

    public static int slim_automation = 2131362169;

    public static int slim_button_a = 2131362170;

    public static int slim_button_b = 2131362171;

    public static int slim_button_esc = 2131362172;

    public static int slim_button_minus = 2131362173;

    public static int slim_button_ok = 2131362174;

    public static int slim_button_plus = 2131362175;

    public static int slim_key = 2131362176;

    public static int slim_line1 = 2131362177;

    public static int slim_line2 = 2131362178;

    public static int slim_line3 = 2131362179;

    public static int slim_line4 = 2131362180;

    public static int slim_run = 2131362181;

    public static int slim_screen = 2131362182;

    public static int subtitle = 2131362200;

    public static int swipe_to_refresh = 2131362201;

    public static int tabLayout = 2131362204;

    public static int title = 2131362225;

    public static int title_progress = 2131362227;

    public static int title_progress_time = 2131362228;

    public static int toolbar = 2131362230;

    public static int up = 2131362241;

    public static int value = 2131362243;

    public static int value1 = 2131362244;

    public static int value2 = 2131362245;

    public static int viewPager = 2131362246;

    public static int write_program = 2131362254;

    public static int write_time_button = 2131362255;
  }

  public static final class layout {
    private layout() {}

    public static int activity_about = 2131558428;

    public static int activity_device = 2131558429;

    public static int activity_help = 2131558430;

    public static int activity_launch = 2131558431;

    public static int activity_preferences = 2131558432;

    public static int activity_program = 2131558433;

    public static int activity_scan = 2131558434;

    public static int alert_input = 2131558435;

    public static int fensator_drawer_item_primary = 2131558442;

    public static int fensator_material_drawer_item_divider = 2131558443;

    public static int em4_view = 2131558459;

    public static int fragment_device = 2131558460;

    public static int fragment_diagnostic = 2131558461;

    public static int fragment_pager_diagnostic = 2131558462;

    public static int fragment_read_datalog = 2131558463;

    public static int fragment_read_program = 2131558464;

    public static int fragment_run_stop = 2131558465;

    public static int fragment_share = 2131558466;

    public static int fragment_time_fensator = 2131558467;

    public static int fragment_update_device_password = 2131558468;

    public static int fragment_write_firmware = 2131558469;

    public static int fragment_write_summary_program = 2131558470;

    public static int item_help = 2131558471;

    public static int item_help_header = 2131558472;

    public static int item_scan = 2131558473;

    public static int item_simple_diagnostic = 2131558474;

    public static int item_table_diagnostic = 2131558475;

    public static int left_view_type = 2131558476;

    public static int mevo_view = 2131558499;

    public static int slim_view = 2131558512;

    public static int toolbar = 2131558514;
  }

  public static final class menu {
    private menu() {}

    public static int menu_device = 2131623936;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_background = 2131689473;

    public static int ic_launcher_foreground = 2131689474;

    public static int ic_launcher_round = 2131689475;
  }

  public static final class string {
    private string() {}

    public static int about_copyright = 2131755047;

    public static int about_version = 2131755048;

    public static int about_website_url = 2131755049;

    public static int alert_allow = 2131755050;

    public static int alert_cancel = 2131755051;

    public static int alert_deny = 2131755052;

    public static int alert_enable_bluetooth_message = 2131755053;

    public static int alert_enable_bluetooth_not_available = 2131755054;

    public static int alert_enable_bluetooth_title = 2131755055;

    public static int alert_no = 2131755056;

    public static int alert_ok = 2131755057;

    public static int alert_permission_rationale = 2131755058;

    public static int alert_permission_settings = 2131755059;

    public static int alert_permission_title = 2131755060;

    public static int alert_retry = 2131755061;

    public static int alert_settings = 2131755062;

    public static int alert_yes = 2131755063;

    public static int app_name = 2131755065;

    public static int base_title = 2131755067;

    public static int cancel = 2131755069;

    public static int connecting_device = 2131755072;

    public static int device_connected = 2131755077;

    public static int device_locked_too_many_attempts_body = 2131755078;

    public static int device_locked_too_many_attempts_title = 2131755079;

    public static int device_password_edit_text_hint = 2131755080;

    public static int diagnosis_application_author = 2131755081;

    public static int diagnosis_application_checksum = 2131755082;

    public static int diagnosis_application_fensator_soft_version = 2131755083;

    public static int diagnosis_application_cycle = 2131755084;

    public static int diagnosis_application_cycle_data = 2131755085;

    public static int diagnosis_application_digital_zone = 2131755086;

    public static int diagnosis_application_lockIHM = 2131755087;

    public static int diagnosis_application_lockIHM_disabled = 2131755088;

    public static int diagnosis_application_lockIHM_enabled = 2131755089;

    public static int diagnosis_application_memory_used = 2131755090;

    public static int diagnosis_application_other_zone = 2131755091;

    public static int diagnosis_application_parameters_zone = 2131755092;

    public static int diagnosis_application_password = 2131755093;

    public static int diagnosis_application_password_no = 2131755094;

    public static int diagnosis_application_password_yes = 2131755095;

    public static int diagnosis_application_program_zone = 2131755096;

    public static int diagnosis_application_project_name = 2131755097;

    public static int diagnosis_application_project_version = 2131755098;

    public static int diagnosis_application_slots_zone = 2131755099;

    public static int diagnosis_application_title = 2131755100;

    public static int diagnosis_application_watchdog = 2131755101;

    public static int diagnosis_application_watchdog_disabled = 2131755102;

    public static int diagnosis_application_watchdog_enabled = 2131755103;

    public static int diagnosis_error_reading_diagnostic = 2131755104;

    public static int diagnosis_eth_gateway = 2131755105;

    public static int diagnosis_eth_ip_address = 2131755106;

    public static int diagnosis_eth_ip_mode = 2131755107;

    public static int diagnosis_eth_ip_mode_dynamic = 2131755108;

    public static int diagnosis_eth_ip_mode_static = 2131755109;

    public static int diagnosis_eth_mask = 2131755110;

    public static int diagnosis_eth_plc_label = 2131755111;

    public static int diagnosis_eth_reserved_address = 2131755112;

    public static int diagnosis_eth_timeout = 2131755113;

    public static int diagnosis_ethernet_title = 2131755114;

    public static int diagnosis_gprs_imei = 2131755115;

    public static int diagnosis_gprs_msisdn = 2131755116;

    public static int diagnosis_gprs_operator = 2131755117;

    public static int diagnosis_gprs_power_received = 2131755118;

    public static int diagnosis_gprs_power_received_value = 2131755119;

    public static int diagnosis_gprs_title = 2131755120;

    public static int diagnosis_hardware_boot_version = 2131755121;

    public static int diagnosis_hardware_bootloader_version = 2131755122;

    public static int diagnosis_hardware_controller_status = 2131755123;

    public static int diagnosis_hardware_controller_status_running = 2131755124;

    public static int diagnosis_hardware_controller_status_stopped = 2131755125;

    public static int diagnosis_hardware_controller_type = 2131755126;

    public static int diagnosis_hardware_error_code = 2131755127;

    public static int diagnosis_hardware_error_code_no_error = 2131755128;

    public static int diagnosis_hardware_firmware_version = 2131755129;

    public static int diagnosis_hardware_hardware_version = 2131755130;

    public static int diagnosis_hardware_input_count = 2131755131;

    public static int diagnosis_hardware_input_output_format = 2131755132;

    public static int diagnosis_hardware_output_count = 2131755133;

    public static int diagnosis_hardware_programming_type = 2131755134;

    public static int diagnosis_hardware_title = 2131755135;

    public static int em4_device_name = 2131755136;

    public static int error_connection = 2131755137;

    public static int error_enable_bluetooth = 2131755138;

    public static int error_get_file = 2131755139;

    public static int exit_message = 2131755140;

    public static int firmware_language_picker_english = 2131755144;

    public static int firmware_language_picker_french = 2131755145;

    public static int firmware_language_picker_german = 2131755146;

    public static int firmware_language_picker_italian = 2131755147;

    public static int firmware_language_picker_spanish = 2131755148;

    public static int firmware_language_picker_title = 2131755149;

    public static int firmware_value = 2131755150;

    public static int firmware_version_picker_title = 2131755151;

    public static int firmware_wrong_version_accept = 2131755152;

    public static int firmware_wrong_version_cancel = 2131755153;

    public static int firmware_wrong_version_message = 2131755154;

    public static int firmware_wrong_version_title = 2131755155;

    public static int haptic_description = 2131755156;

    public static int haptic_title = 2131755157;

    public static int help_datalog_subtitle = 2131755158;

    public static int help_datalog_title = 2131755159;

    public static int help_diagnosis_subtitle = 2131755160;

    public static int help_diagnosis_title = 2131755161;

    public static int help_firmware_subtitle = 2131755162;

    public static int help_firmware_title = 2131755163;

    public static int help_header_title = 2131755164;

    public static int help_password_protection_subtitle = 2131755165;

    public static int help_password_protection_title = 2131755166;

    public static int help_program_subtitle = 2131755167;

    public static int help_program_title = 2131755168;

    public static int help_run_stop_subtitle = 2131755169;

    public static int help_run_stop_title = 2131755170;

    public static int help_time_subtitle = 2131755171;

    public static int help_time_title = 2131755172;

    public static int license_accept = 2131755219;

    public static int license_refuse = 2131755220;

    public static int license_text = 2131755221;

    public static int license_title = 2131755222;

    public static int location_content = 2131755223;

    public static int location_title = 2131755224;

    public static int menu_right_change_device_password = 2131755229;

    public static int menu_right_diagnostic = 2131755230;

    public static int menu_right_disconnect_change_device = 2131755231;

    public static int menu_right_read_read_datalog = 2131755232;

    public static int menu_right_read_write_program = 2131755233;

    public static int menu_right_read_write_time = 2131755234;

    public static int menu_right_run_stop = 2131755235;

    public static int menu_right_share = 2131755236;

    public static int menu_right_write_firmware = 2131755237;

    public static int menu_virtual_display = 2131755238;

    public static int mevo_device_name = 2131755239;

    public static int navigation_menu_about = 2131755241;

    public static int navigation_menu_exit = 2131755242;

    public static int navigation_menu_help = 2131755243;

    public static int navigation_menu_preferences = 2131755244;

    public static int navigation_menu_virtual_device = 2131755245;

    public static int read_datalog_alert_running_message = 2131755254;

    public static int read_datalog_check_controller = 2131755255;

    public static int read_datalog_check_state = 2131755256;

    public static int read_datalog_continue_button = 2131755257;

    public static int read_datalog_deleting_datalog = 2131755258;

    public static int read_datalog_error = 2131755259;

    public static int read_datalog_no_datalog_on_controller = 2131755260;

    public static int read_datalog_progression = 2131755261;

    public static int read_datalog_read_complete = 2131755262;

    public static int read_datalog_read_complete_message = 2131755263;

    public static int read_datalog_select_file_alert_message = 2131755264;

    public static int read_datalog_select_file_alert_title = 2131755265;

    public static int read_datalog_select_folder_button = 2131755266;

    public static int read_datalog_stopping_controller = 2131755267;

    public static int read_datalog_subtitle = 2131755268;

    public static int read_datalog_subtitle_with_file = 2131755269;

    public static int read_datalog_summary_title = 2131755270;

    public static int read_datalog_title = 2131755271;

    public static int read_datalog_write_complete = 2131755272;

    public static int read_datalog_writing_datalog = 2131755273;

    public static int read_datalog_writing_datalog_to_file = 2131755274;

    public static int read_program_change_folder_button = 2131755275;

    public static int read_program_check_controller = 2131755276;

    public static int read_program_controller_locked_alert_dismiss = 2131755277;

    public static int read_program_controller_locked_alert_message = 2131755278;

    public static int read_program_controller_locked_alert_message_less_minute = 2131755279;

    public static int read_program_controller_locked_alert_title = 2131755280;

    public static int read_program_invalid_program = 2131755281;

    public static int read_program_no_program_on_controller = 2131755282;

    public static int read_program_password_alert_cancel_button = 2131755283;

    public static int read_program_password_alert_continue_button = 2131755284;

    public static int read_program_password_alert_message = 2131755285;

    public static int read_program_password_alert_placeholder = 2131755286;

    public static int read_program_password_alert_title = 2131755287;

    public static int read_program_progression = 2131755288;

    public static int read_program_read_complete = 2131755289;

    public static int read_program_select_file_alert_message = 2131755290;

    public static int read_program_select_file_alert_title = 2131755291;

    public static int read_program_subtitle = 2131755292;

    public static int read_program_summary_title = 2131755293;

    public static int read_program_title = 2131755294;

    public static int read_program_writing_program = 2131755295;

    public static int read_program_writing_program_to_file = 2131755296;

    public static int read_write_program_button_read = 2131755297;

    public static int read_write_program_button_write = 2131755298;

    public static int read_write_program_subtitle = 2131755299;

    public static int read_write_program_title = 2131755300;

    public static int remote_password_alert_cancel_button = 2131755301;

    public static int remote_password_alert_continue_button = 2131755302;

    public static int remote_password_alert_message = 2131755303;

    public static int remote_password_alert_placeholder = 2131755304;

    public static int remote_password_alert_title = 2131755305;

    public static int remote_password_wrong_input_message = 2131755306;

    public static int remote_password_wrong_input_title = 2131755307;

    public static int run_stop_action_run = 2131755308;

    public static int run_stop_action_run_with_reset_value = 2131755309;

    public static int run_stop_action_stop = 2131755310;

    public static int run_stop_controller_new_state = 2131755311;

    public static int run_stop_controller_state = 2131755312;

    public static int run_stop_controller_state_running = 2131755313;

    public static int run_stop_controller_state_stopped = 2131755314;

    public static int run_stop_read_state_error = 2131755315;

    public static int run_stop_setting_state_error = 2131755316;

    public static int run_stop_title = 2131755317;

    public static int run_stop_wait = 2131755318;

    public static int scan_error_enable_location = 2131755319;

    public static int scan_error_message = 2131755320;

    public static int scan_item_connect = 2131755321;

    public static int scan_searching_devices = 2131755322;

    public static int scan_searching_no_devices_found = 2131755323;

    public static int scan_title = 2131755324;

    public static int settings = 2131755326;

    public static int share_program_datalog_change_button = 2131755327;

    public static int share_program_datalog_dialog_title = 2131755328;

    public static int share_program_datalog_select_file_button = 2131755329;

    public static int share_program_datalog_share_button = 2131755330;

    public static int share_program_datalog_subtitle = 2131755331;

    public static int share_program_datalog_title = 2131755332;

    public static int slim_device_name = 2131755333;

    public static int time_reading_error = 2131755335;

    public static int time_subtitle = 2131755336;

    public static int time_title = 2131755337;

    public static int time_write_button = 2131755338;

    public static int time_write_complete = 2131755339;

    public static int time_write_progression = 2131755340;

    public static int time_writing_error = 2131755341;

    public static int update_device_password_subtitle = 2131755342;

    public static int update_device_password_title = 2131755343;

    public static int update_firmware_change_firmware_button = 2131755344;

    public static int update_firmware_check_controller = 2131755345;

    public static int update_firmware_check_if_running = 2131755346;

    public static int update_firmware_compatibility_issue = 2131755347;

    public static int update_firmware_compatibility_issue_title = 2131755348;

    public static int update_firmware_continue_button = 2131755349;

    public static int update_firmware_done = 2131755350;

    public static int update_firmware_downgrade_alert = 2131755351;

    public static int update_firmware_error = 2131755352;

    public static int update_firmware_parsing_file = 2131755353;

    public static int update_firmware_program_is_running_alert_message = 2131755354;

    public static int update_firmware_reading_firmware_file = 2131755355;

    public static int update_firmware_select_firmware_button = 2131755356;

    public static int update_firmware_stopping_controller = 2131755357;

    public static int update_firmware_subtitle = 2131755358;

    public static int update_firmware_summary_title = 2131755359;

    public static int update_firmware_title = 2131755360;

    public static int update_firmware_up_to_date_alert = 2131755361;

    public static int update_firmware_upload = 2131755362;

    public static int update_password_impossible_title = 2131755363;

    public static int update_password_progress = 2131755364;

    public static int update_password_success_title = 2131755365;

    public static int upload_program_compatibility_fw_issue = 2131755366;

    public static int upload_program_compatibility_fw_issue_title = 2131755367;

    public static int upload_program_compatibility_issue = 2131755368;

    public static int upload_program_compatibility_issue_title = 2131755369;

    public static int upload_program_controller_locked_alert_dismiss = 2131755370;

    public static int upload_program_controller_locked_alert_message = 2131755371;

    public static int upload_program_controller_locked_alert_message_less_minute = 2131755372;

    public static int upload_program_controller_locked_alert_title = 2131755373;

    public static int write_program_alert_running_message = 2131755374;

    public static int write_program_check_compatibility = 2131755375;

    public static int write_program_check_state = 2131755376;

    public static int write_program_invalid_program = 2131755377;

    public static int write_program_password_alert_cancel_button = 2131755378;

    public static int write_program_password_alert_continue_button = 2131755379;

    public static int write_program_password_alert_message = 2131755380;

    public static int write_program_password_alert_placeholder = 2131755381;

    public static int write_program_password_alert_title = 2131755382;

    public static int write_program_progression = 2131755383;

    public static int write_program_select_file_alert_message = 2131755384;

    public static int write_program_select_file_alert_title = 2131755385;

    public static int write_program_stopping_controller = 2131755386;

    public static int write_program_summary_button_change_program = 2131755387;

    public static int write_program_summary_button_continue = 2131755388;

    public static int write_program_summary_subtitle = 2131755389;

    public static int write_program_summary_title = 2131755390;

    public static int write_program_write_complete = 2131755391;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131820550;

    public static int AppTheme_Launch = 2131820551;

    public static int AppTheme_NoActionBar = 2131820552;

    public static int FormAppearanceTil = 2131820745;

    public static int PopupMenu = 2131820807;

    public static int ProgressDialog = 2131820808;

    public static int TextAppearanceLargePopupMenu = 2131820905;

    public static int TextAppearanceSmallPopupMenu = 2131820906;

    public static int WindowAnimationTransition = 2131821096;
  }

  public static final class styleable {
    private styleable() {}

    public static int FensatorToolbar_ct_background = 0;

    public static int[] FensatorToolbar = {
      2130968749
    };
  }

  public static final class xml {
    private xml() {}

    public static int filepaths = 2131951616;
  }
}
