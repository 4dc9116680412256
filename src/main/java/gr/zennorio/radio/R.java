package gr.zennorio.radio;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f050021;
        public static int gold = 0x7f05005e;
        public static int ic_launcher_background = 0x7f050061;
        public static int muted = 0x7f0502f0;
        public static int panel = 0x7f0502f4;
        public static int red = 0x7f0502fd;
        public static int white = 0x7f05030c;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_button = 0x7f070079;
        public static int bg_input = 0x7f07007a;
        public static int bg_live = 0x7f07007b;
        public static int bg_live_clickable = 0x7f07007c;
        public static int bg_menu_button = 0x7f07007d;
        public static int bg_newsletter_input = 0x7f07007e;
        public static int bg_panel = 0x7f07007f;
        public static int bg_play_button = 0x7f070080;
        public static int bg_small_control = 0x7f070081;
        public static int bg_stats_card = 0x7f070082;
        public static int bg_status_chip = 0x7f070083;
        public static int ic_launcher = 0x7f07009b;
        public static int ic_launcher_foreground = 0x7f07009c;
        public static int station_logo = 0x7f07013a;
    }

    public static final class id {
        private id() {
        }

        public static int alarmButton = 0x7f080045;
        public static int artist = 0x7f08004d;
        public static int artistInput = 0x7f08004e;
        public static int artwork = 0x7f08004f;
        public static int backgroundImage = 0x7f080056;
        public static int chatComposer = 0x7f080068;
        public static int chatRoot = 0x7f080069;
        public static int container = 0x7f080075;
        public static int contentScroll = 0x7f080078;
        public static int emailInput = 0x7f0800a1;
        public static int jumpToLatestButton = 0x7f0800d6;
        public static int languageButton = 0x7f0800d9;
        public static int liveIndicator = 0x7f0800e3;
        public static int logo = 0x7f0800e4;
        public static int mainContent = 0x7f0800e6;
        public static int menuContainer = 0x7f080101;
        public static int messageInput = 0x7f080103;
        public static int messagesContainer = 0x7f080104;
        public static int messagesScroll = 0x7f080105;
        public static int nameInput = 0x7f080127;
        public static int online = 0x7f080138;
        public static int pageContent = 0x7f08014a;
        public static int pageTitle = 0x7f08014b;
        public static int peak = 0x7f080154;
        public static int playPause = 0x7f080158;
        public static int programContainer = 0x7f08015c;
        public static int programStatus = 0x7f08015d;
        public static int root = 0x7f080169;
        public static int screenTitle = 0x7f080171;
        public static int sendButton = 0x7f080184;
        public static int sleepTimerButton = 0x7f08018b;
        public static int socialContainer = 0x7f080191;
        public static int socialTitle = 0x7f080192;
        public static int songInput = 0x7f080193;
        public static int stationName = 0x7f0801a5;
        public static int status = 0x7f0801a6;
        public static int subjectInput = 0x7f0801aa;
        public static int subscribeButton = 0x7f0801ad;
        public static int tagline = 0x7f0801bc;
        public static int title = 0x7f0801ce;
        public static int total = 0x7f0801d4;
        public static int visualizer = 0x7f0801ed;
        public static int volume = 0x7f0801ee;
        public static int webButton = 0x7f0801ef;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_chat = 0x7f0b001c;
        public static int activity_contact = 0x7f0b001d;
        public static int activity_list = 0x7f0b001e;
        public static int activity_main = 0x7f0b001f;
        public static int activity_newsletter = 0x7f0b0020;
        public static int activity_page_detail = 0x7f0b0021;
        public static int activity_program = 0x7f0b0022;
        public static int activity_song_request = 0x7f0b0023;
        public static int activity_stats = 0x7f0b0024;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() {
        }

        public static int alarm = 0x7f0f001b;
        public static int alarm_active_at = 0x7f0f001c;
        public static int alarm_daily = 0x7f0f001d;
        public static int alarm_disabled = 0x7f0f001e;
        public static int alarm_help = 0x7f0f001f;
        public static int alarm_saved = 0x7f0f0020;
        public static int already_subscribed = 0x7f0f0021;
        public static int app_name = 0x7f0f0023;
        public static int artist = 0x7f0f0025;
        public static int cancel = 0x7f0f0033;
        public static int chat = 0x7f0f0037;
        public static int chat_fill = 0x7f0f0038;
        public static int chat_new_messages = 0x7f0f0039;
        public static int chat_send_failed = 0x7f0f003a;
        public static int connecting_station = 0x7f0f003c;
        public static int contact_title = 0x7f0f003d;
        public static int disable = 0x7f0f003f;
        public static int djs_title = 0x7f0f0040;
        public static int email = 0x7f0f0041;
        public static int email_required = 0x7f0f0042;
        public static int event_default = 0x7f0f0056;
        public static int events_title = 0x7f0f0057;
        public static int fill_fields = 0x7f0f0064;
        public static int follow_us = 0x7f0f0065;
        public static int language_flag = 0x7f0f0069;
        public static int language_switch = 0x7f0f006a;
        public static int launcher_name = 0x7f0f006b;
        public static int listener_default = 0x7f0f006c;
        public static int live = 0x7f0f006d;
        public static int loading = 0x7f0f006e;
        public static int loading_program = 0x7f0f006f;
        public static int menu_chat = 0x7f0f009c;
        public static int menu_contact = 0x7f0f009d;
        public static int menu_djs = 0x7f0f009e;
        public static int menu_events = 0x7f0f009f;
        public static int menu_newsletter = 0x7f0f00a0;
        public static int menu_pages = 0x7f0f00a1;
        public static int menu_program = 0x7f0f00a2;
        public static int menu_share = 0x7f0f00a3;
        public static int menu_song_request = 0x7f0f00a4;
        public static int menu_stats = 0x7f0f00a5;
        public static int menu_support = 0x7f0f00a6;
        public static int menu_update_check = 0x7f0f00a7;
        public static int menu_website = 0x7f0f00a8;
        public static int message_failed = 0x7f0f00a9;
        public static int message_hint = 0x7f0f00aa;
        public static int message_required = 0x7f0f00ab;
        public static int message_sent = 0x7f0f00ac;
        public static int more = 0x7f0f00ad;
        public static int name_hint = 0x7f0f00ec;
        public static int name_required = 0x7f0f00ed;
        public static int newsletter_desc = 0x7f0f00ee;
        public static int newsletter_title = 0x7f0f00ef;
        public static int no_djs = 0x7f0f00f0;
        public static int no_events = 0x7f0f00f1;
        public static int no_pages = 0x7f0f00f2;
        public static int no_program = 0x7f0f00f3;
        public static int now_playing = 0x7f0f00f4;
        public static int online_now = 0x7f0f00f5;
        public static int open_link_failed = 0x7f0f00f6;
        public static int open_website = 0x7f0f00f7;
        public static int page_default = 0x7f0f00f8;
        public static int pages_title = 0x7f0f00f9;
        public static int pages_updated = 0x7f0f00fa;
        public static int peak_online = 0x7f0f0100;
        public static int player_connect_failed = 0x7f0f0101;
        public static int playing_live = 0x7f0f0102;
        public static int program = 0x7f0f0103;
        public static int ready_playback = 0x7f0f0104;
        public static int reconnecting = 0x7f0f0105;
        public static int request_failed = 0x7f0f0106;
        public static int request_sent = 0x7f0f0107;
        public static int requests_disabled = 0x7f0f0108;
        public static int save = 0x7f0f0109;
        public static int send = 0x7f0f010e;
        public static int send_request = 0x7f0f010f;
        public static int share_subject = 0x7f0f0110;
        public static int share_text = 0x7f0f0111;
        public static int share_title = 0x7f0f0112;
        public static int show_default = 0x7f0f0113;
        public static int sleep_15 = 0x7f0f0116;
        public static int sleep_30 = 0x7f0f0117;
        public static int sleep_45 = 0x7f0f0118;
        public static int sleep_60 = 0x7f0f0119;
        public static int sleep_90 = 0x7f0f011a;
        public static int sleep_cancel = 0x7f0f011b;
        public static int sleep_disabled = 0x7f0f011c;
        public static int sleep_remaining = 0x7f0f011d;
        public static int sleep_set_for = 0x7f0f011e;
        public static int sleep_timer = 0x7f0f011f;
        public static int song_request_title = 0x7f0f0120;
        public static int song_required = 0x7f0f0121;
        public static int stats_failed = 0x7f0f0122;
        public static int stats_live = 0x7f0f0123;
        public static int stats_title = 0x7f0f0124;
        public static int subject_required = 0x7f0f0126;
        public static int subscribe = 0x7f0f0127;
        public static int subscribe_failed = 0x7f0f0128;
        public static int subscribed_ok = 0x7f0f0129;
        public static int tagline_default = 0x7f0f012a;
        public static int tap_play = 0x7f0f012b;
        public static int too_many_requests = 0x7f0f012c;
        public static int total_visits = 0x7f0f012d;
        public static int upcoming_events = 0x7f0f012e;
        public static int update_allow_installs = 0x7f0f012f;
        public static int update_available = 0x7f0f0130;
        public static int update_check = 0x7f0f0131;
        public static int update_check_failed = 0x7f0f0132;
        public static int update_dialog_body = 0x7f0f0133;
        public static int update_download = 0x7f0f0134;
        public static int update_download_failed = 0x7f0f0135;
        public static int update_downloading = 0x7f0f0136;
        public static int update_later = 0x7f0f0137;
        public static int update_no_changelog = 0x7f0f0138;
        public static int update_none = 0x7f0f0139;
        public static int updated_from_site = 0x7f0f013a;
        public static int valid_email = 0x7f0f013b;
        public static int volume = 0x7f0f013c;
        public static int with_presenter = 0x7f0f013d;
        public static int write_song = 0x7f0f013e;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Zennorio = 0x7f100279;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 0x7f120000;
    }
}
