package com.talvaro.ttsengine.vitts;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int chrome=0x7f050001;
        public static final int gray=0x7f050000;
        public static final int themeblue=0x7f050002;
    }
    public static final class drawable {
        public static final int border_ui=0x7f020000;
        public static final int custom_dialog_dictionay=0x7f020001;
        public static final int custom_dialog_info=0x7f020002;
        public static final int custom_dialog_settings=0x7f020003;
        public static final int custom_dialog_speed=0x7f020004;
        public static final int custom_dialog_tts=0x7f020005;
        public static final int custom_dialog_voice=0x7f020006;
        public static final int dashboard_button_background=0x7f020007;
        public static final int drawable=0x7f020008;
        public static final int ic_action_delete=0x7f020009;
        public static final int ic_action_download=0x7f02000a;
        public static final int ic_action_send=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int ic_launcher_app_logo=0x7f02000d;
        public static final int voice_imagebutton_background=0x7f02000e;
    }
    public static final class id {
        public static final int abbr_dict=0x7f08000c;
        public static final int box=0x7f080006;
        public static final int dashboard_grid=0x7f080010;
        public static final int dashboard_icon_img=0x7f080003;
        public static final int dashboard_icon_text=0x7f080004;
        public static final int editor=0x7f080005;
        public static final int english_dict=0x7f08000d;
        public static final int infodetail=0x7f08000f;
        public static final int infotitle=0x7f08000e;
        public static final int inputText=0x7f080007;
        public static final int reset=0x7f080017;
        public static final int sendButton=0x7f080002;
        public static final int speed_slider=0x7f080012;
        public static final int userText=0x7f080001;
        public static final int talvaro_speed_decrease=0x7f080011;
        public static final int talvaro_speed_increase=0x7f080013;
        public static final int talvaro_volume_decrease=0x7f080014;
        public static final int talvaro_volume_increase=0x7f080016;
        public static final int voice=0x7f080000;
        public static final int voice_manager_action_image=0x7f08000b;
        public static final int voice_manager_voice_description=0x7f080009;
        public static final int voice_manager_voice_speaker=0x7f080008;
        public static final int voice_manager_voice_variant=0x7f08000a;
        public static final int volume_slider=0x7f080015;
    }
    public static final class layout {
        public static final int activity_tts_demo=0x7f030000;
        public static final int dashboard_icon=0x7f030001;
        public static final int dictionary_editor=0x7f030002;
        public static final int list_tts_history=0x7f030003;
        public static final int view_voice_manager=0x7f030004;
        public static final int talvaro_common_settings=0x7f030005;
        public static final int talvaro_info=0x7f030006;
        public static final int talvaro_manager=0x7f030007;
        public static final int talvaro_voice_settings=0x7f030008;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int vie_sample=0x7f060001;
        public static final int talvaro_100_percents=0x7f06000f;
        public static final int talvaro_abbr_dict=0x7f060007;
        public static final int talvaro_about=0x7f060004;
        public static final int talvaro_alert_download_error=0x7f06001f;
        public static final int talvaro_alert_no_talvaro=0x7f06001e;
        public static final int talvaro_alert_no_voice=0x7f06001d;
        public static final int talvaro_alt_server=0x7f06003d;
        public static final int talvaro_button=0x7f06001c;
        public static final int talvaro_cancel=0x7f060026;
        public static final int talvaro_common_settings=0x7f060008;
        public static final int talvaro_confirm_delete=0x7f060028;
        public static final int talvaro_decrease=0x7f060014;
        public static final int talvaro_delete=0x7f060027;
        public static final int talvaro_delete_voice_data=0x7f060023;
        public static final int talvaro_download=0x7f060025;
        public static final int talvaro_download_started=0x7f060024;
        public static final int talvaro_download_voice_data=0x7f060022;
        public static final int talvaro_download_voice_list=0x7f060021;
        public static final int talvaro_english_dict=0x7f060012;
        public static final int talvaro_increase=0x7f060013;
        public static final int talvaro_license=0x7f060035;
        public static final int talvaro_manager=0x7f060002;
        public static final int talvaro_menu=0x7f06000d;
        public static final int talvaro_menu_exit=0x7f060034;
        public static final int talvaro_menu_save=0x7f060033;
        public static final int talvaro_menu_save_exit=0x7f060032;
        public static final int talvaro_menu_wrap=0x7f06002f;
        public static final int talvaro_menu_zoom_in=0x7f060031;
        public static final int talvaro_menu_zoom_out=0x7f060030;
        public static final int talvaro_open_tts_settings=0x7f060020;
        public static final int talvaro_pitch=0x7f06000b;
        public static final int talvaro_pitch_change=0x7f060010;
        public static final int talvaro_pitch_decrease=0x7f06001a;
        public static final int talvaro_pitch_increase=0x7f060019;
        public static final int talvaro_reset=0x7f06000e;
        public static final int talvaro_speak=0x7f06001b;
        public static final int talvaro_speed=0x7f06000a;
        public static final int talvaro_speed_decrease=0x7f060016;
        public static final int talvaro_speed_increase=0x7f060015;
        public static final int talvaro_text_license=0x7f060036;
        public static final int talvaro_text_percents=0x7f06002e;
        public static final int talvaro_text_pitch_slider=0x7f06002c;
        public static final int talvaro_text_speed_slider=0x7f06002b;
        public static final int talvaro_text_volume_slider=0x7f06002d;
        public static final int talvaro_tts_demo=0x7f060003;
        public static final int talvaro_use_abbr_dict=0x7f060011;
        public static final int talvaro_voice_central=0x7f060038;
        public static final int talvaro_voice_deleted=0x7f060029;
        public static final int talvaro_voice_downloaded=0x7f06002a;
        public static final int talvaro_voice_low_quality=0x7f06003c;
        public static final int talvaro_voice_manager=0x7f060005;
        public static final int talvaro_voice_mono=0x7f06003a;
        public static final int talvaro_voice_north=0x7f060037;
        public static final int talvaro_voice_settings=0x7f060006;
        public static final int talvaro_voice_south=0x7f060039;
        public static final int talvaro_voice_stereo=0x7f06003b;
        public static final int talvaro_volume=0x7f06000c;
        public static final int talvaro_volume_decrease=0x7f060018;
        public static final int talvaro_volume_increase=0x7f060017;
        public static final int voice_list_update=0x7f060009;
    }
    public static final class style {
        public static final int dashboard=0x7f070000;
    }
    public static final class xml {
        public static final int tts_engine=0x7f040000;
    }
}
