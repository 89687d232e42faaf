package com.example;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2130837506;

        public static int purple_200 = 2130837522;

        public static int purple_500 = 2130837523;

        public static int purple_700 = 2130837524;

        public static int teal_200 = 2130837525;

        public static int teal_700 = 2130837526;

        public static int white = 2130837529;

    }

    public static final class drawable {
        private drawable() {}

        public static int bg_home_smart = 2130968577;

        public static int ic_launcher_background = 2130968605;

        public static int ic_launcher_foreground = 2130968606;

        public static int ic_skulex_launcher_logo = 2130968607;

        public static int ic_skulex_logo = 2130968608;

        public static int img_maroon_gold_header = 2130968609;

        public static int img_skulex_gold_emblem = 2130968610;

        public static int img_skulex_header_banner = 2130968611;

    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131230720;

        public static int ic_launcher_round = 2131230721;

    }

    public static final class string {
        private string() {}

        public static int absent = 2131361792;

        public static int absent_days = 2131361793;

        public static int academic_session = 2131361794;

        public static int admit_card = 2131361795;

        public static int api_base_url = 2131361796;

        public static int app_name = 2131361797;

        public static int assignments = 2131361798;

        public static int attendance_draft_saved = 2131361799;

        public static int attendance_saved = 2131361800;

        public static int attendance_tracker = 2131361801;

        public static int btn_login = 2131361802;

        public static int class_routine = 2131361810;

        public static int demo_logins = 2131361833;

        public static int edit_profile = 2131361835;

        public static int error = 2131361836;

        public static int fees_dues = 2131361837;

        public static int filter = 2131361838;

        public static int forgot_password = 2131361839;

        public static int holidays_weekend = 2131361840;

        public static int late = 2131361843;

        public static int leave = 2131361844;

        public static int leave_days = 2131361845;

        public static int leave_management = 2131361846;

        public static int live_classes = 2131361847;

        public static int loading = 2131361848;

        public static int login_subtitle = 2131361849;

        public static int login_title = 2131361850;

        public static int logout = 2131361851;

        public static int mark_all_present = 2131361909;

        public static int marks_entry = 2131361910;

        public static int marks_submitted = 2131361911;

        public static int max_marks = 2131361912;

        public static int my_attendance = 2131361913;

        public static int my_profile = 2131361914;

        public static int my_results = 2131361915;

        public static int no_data = 2131361917;

        public static int notice_board = 2131361919;

        public static int offline_mode = 2131361920;

        public static int online_mode = 2131361921;

        public static int oral_marks = 2131361922;

        public static int password = 2131361923;

        public static int password_hint = 2131361924;

        public static int pay_now = 2131361925;

        public static int payment_receipt = 2131361926;

        public static int pending_attendance = 2131361927;

        public static int practical_marks = 2131361928;

        public static int present = 2131361929;

        public static int present_days = 2131361930;

        public static int project_marks = 2131361931;

        public static int punch_in = 2131361932;

        public static int punch_out = 2131361933;

        public static int refresh = 2131361936;

        public static int remember_me = 2131361937;

        public static int role_accountant = 2131361938;

        public static int role_admin = 2131361939;

        public static int role_operator = 2131361940;

        public static int role_parent = 2131361941;

        public static int role_student = 2131361942;

        public static int role_teacher = 2131361943;

        public static int roll_no = 2131361944;

        public static int salary_payslip = 2131361945;

        public static int save_draft = 2131361946;

        public static int school_code = 2131361947;

        public static int school_code_hint = 2131361948;

        public static int school_erp = 2131361949;

        public static int search = 2131361950;

        public static int search_school = 2131361951;

        public static int select_class = 2131361952;

        public static int select_exam = 2131361953;

        public static int select_school = 2131361954;

        public static int select_section = 2131361955;

        public static int select_subject = 2131361956;

        public static int self_punch = 2131361958;

        public static int student_dashboard = 2131361963;

        public static int student_id = 2131361964;

        public static int study_materials = 2131361965;

        public static int submit_attendance = 2131361966;

        public static int submit_marks = 2131361967;

        public static int success = 2131361968;

        public static int switch_child = 2131361969;

        public static int switch_language = 2131361970;

        public static int switch_role = 2131361971;

        public static int syllabus = 2131361972;

        public static int tagline = 2131361974;

        public static int take_attendance = 2131361975;

        public static int teacher_dashboard = 2131361976;

        public static int today_schedule = 2131361978;

        public static int total_marks = 2131361981;

        public static int username = 2131361982;

        public static int username_hint = 2131361983;

        public static int written_marks = 2131361984;

        public static int profile_name = 2131362000;

        public static int father_name = 2131362001;

        public static int gender = 2131362002;

        public static int date_of_birth = 2131362003;

        public static int contact_no = 2131362004;

        public static int avatar_link = 2131362005;

        public static int new_password_optional = 2131362006;

        public static int save_profile = 2131362007;

        public static int grade = 2131362008;

        public static int student_name = 2131362009;

        public static int class_section = 2131362010;

        public static int current_period = 2131362011;

        public static int due_date = 2131362012;

        public static int attendance_date = 2131361985;

        public static int user_id = 2131362016;

        public static int new_password = 2131362017;

        public static int reset_password = 2131362018;

    }

    public static final class style {
        private style() {}

        public static int Theme_MyApplication = 2131427338;

    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131558400;

        public static int data_extraction_rules = 2131558401;

    }

}
