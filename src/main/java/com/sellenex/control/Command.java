/*
 * Collects app-wide constants in one class: server addresses, key strings, integer response codes
 * and a storage path. Every member is public static final, so the String and int members built
 * from literals or other constants are compile-time constants copied into callers, while IMAGE_DIR
 * is computed once from external storage when the class is first initialized. The class has no
 * methods or instance state; callers only read these values by name.
 */
package com.sellenex.control;

import android.os.Environment;

import java.io.File;

public class Command {
	public static final String COLLECTION_STATE = "http://api.reader.example/favor.php";
	public static final String UPLOAD_HEADPHOTO = "http://api.reader.example/upload.php";
	public static final String book = "http://api.reader.example/book.php";
	public static final String exam = "http://api.reader.example/exam.php";
	/**
	 * Same address as AGREEMENT with the query parameter type=2 appended.
	 */
	public static final String ABOUT_US = "http://reader.example/agreement.php?type=2";
	public static final String FEEDBACK = "http://api.reader.example/feedback.php";
	public static final String LOGIN = "http://api.reader.example/login.php";
	public static final String REGISTER = "http://api.reader.example/login.php";
	public static final String RESETPASSWORD = "http://api.reader.example/password.php";
	public static final String courses = "http://api.reader.example/courses.php";
	public static final String GAIN_CODE = "http://api.reader.example/gain_code.php";
	/**
	 * RESPONSE and RESPONSE2 are bare bases with no trailing slash, so any path appended to them
	 * must begin with a slash, as SCHOOL does.
	 */
	public static final String RESPONSE = "http://api.reader.example";
	public static final String RESPONSE2 = "http://reader.example";
	public static final String MEMBER_INFO = "http://api.reader.example/member_info.php";
	public static final String RIGHT = "right";

	/**
	 * 把所有图片放在同一个文件夹
	 */
	public static final String IMAGE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	/**
	 * MEMBER_ID, PHONE, NAME and DATE hold lowercase key strings rather than addresses, even
	 * though they sit among the URL constants.
	 */
	public static final String MEMBER_ID = "member_id";
	public static final String PHONE = "phone";
	public static final String NAME = "name";
	public static final String DATE = "date";
	public static final String ADDR = "http://api.reader.example/addr.php";
	public static final String PAY = "http://api.reader.example/order.php";
	/**
	 * Targets region.php on the api host, while SCHOOL reaches a region.php under the /api path of
	 * the other base.
	 */
	public static final String REGINON = "http://api.reader.example/region.php";

	public static final String AGREEMENT = "http://reader.example/agreement.php";

	// Server response codes
	public static final int RESPONSE_CODE0 = 0;
	/**
	 * Each name's number is the magnitude of its negative value, so RESPONSE_CODE12 is -12; only
	 * RESPONSE_CODE0 is not negative.
	 */
	public static final int RESPONSE_CODE1 = -1;
	public static final int RESPONSE_CODE2 = -2;
	public static final int RESPONSE_CODE3 = -3;
	/**
	 * There is no constant for -4, so this follows RESPONSE_CODE3 directly.
	 */
	public static final int RESPONSE_CODE5 = -5;
	public static final int RESPONSE_CODE6 = -6;
	public static final int RESPONSE_CODE7 = -7;
	public static final int RESPONSE_CODE8 = -8;
	public static final int RESPONSE_CODE9 = -9;
	public static final int RESPONSE_CODE10 = -10;
	public static final int RESPONSE_CODE11 = -11;
	public static final int RESPONSE_CODE12 = -12;
	public static final int RESPONSE_CODE13 = -13;
	public static final int RESPONSE_CODE14 = -14;
	public static final int RESPONSE_CODE15 = -15;
	/**
	 * There are no constants for -16 to -18, so RESPONSE_CODE19 follows RESPONSE_CODE15 directly.
	 */
	public static final int RESPONSE_CODE19 = -19;
	public static final int RESPONSE_CODE20 = -20;
	public static final int RESPONSE_CODE21 = -21;
	public static final int RESPONSE_CODE22 = -22;
	public static final int RESPONSE_CODE23 = -23;
	public static final int RESPONSE_CODE24 = -24;
	public static final int RESPONSE_CODE25 = -25;
	public static final int RESPONSE_CODE26 = -26;
	public static final int RESPONSE_CODE27 = -27;
	public static final int RESPONSE_CODE28 = -28;
	public static final int RESPONSE_CODE29 = -29;
	public static final int RESPONSE_CODE30 = -30;
	public static final int RESPONSE_CODE31 = -31;
	public static final int RESPONSE_CODE32 = -32;
	public static final int RESPONSE_CODE33 = -33;
	public static final int RESPONSE_CODE34 = -34;
	public static final int RESPONSE_CODE35 = -35;
	public static final int RESPONSE_CODE36 = -36;
	public static final int RESPONSE_CODE37 = -37;
	public static final int RESPONSE_CODE38 = -38;
	public static final int RESPONSE_CODE39 = -39;
	public static final int RESPONSE_CODE40 = -40;
	public static final int RESPONSE_CODE41 = -41;
	public static final int RESPONSE_CODE42 = -42;
	public static final int RESPONSE_CODE43 = -43;
	public static final int RESPONSE_CODE44 = -44;
	/**
	 * The run jumps from -44 to -62 here and again from -64 to -108 below.
	 */
	public static final int RESPONSE_CODE62 = -62;
	public static final int RESPONSE_CODE63 = -63;
	public static final int RESPONSE_CODE64 = -64;
	/**
	 * From here the codes run without gaps from -108 down to -137.
	 */
	public static final int RESPONSE_CODE108 = -108;
	public static final int RESPONSE_CODE109 = -109;
	public static final int RESPONSE_CODE110 = -110;
	public static final int RESPONSE_CODE111 = -111;
	public static final int RESPONSE_CODE112 = -112;
	public static final int RESPONSE_CODE113 = -113;
	public static final int RESPONSE_CODE114 = -114;
	public static final int RESPONSE_CODE115 = -115;
	public static final int RESPONSE_CODE116 = -116;
	public static final int RESPONSE_CODE117 = -117;
	public static final int RESPONSE_CODE118 = -118;
	public static final int RESPONSE_CODE119 = -119;
	public static final int RESPONSE_CODE120 = -120;
	public static final int RESPONSE_CODE121 = -121;
	public static final int RESPONSE_CODE122 = -122;
	public static final int RESPONSE_CODE123 = -123;
	public static final int RESPONSE_CODE124 = -124;
	public static final int RESPONSE_CODE125 = -125;
	public static final int RESPONSE_CODE126 = -126;
	public static final int RESPONSE_CODE127 = -127;
	public static final int RESPONSE_CODE128 = -128;
	public static final int RESPONSE_CODE129 = -129;
	public static final int RESPONSE_CODE130 = -130;
	public static final int RESPONSE_CODE131 = -131;
	public static final int RESPONSE_CODE132 = -132;
	public static final int RESPONSE_CODE133 = -133;
	public static final int RESPONSE_CODE134 = -134;
	public static final int RESPONSE_CODE135 = -135;
	public static final int RESPONSE_CODE136 = -136;
	public static final int RESPONSE_CODE137= -137;

	public static final String SESSION_KEY = "session_key";

	public static final String PHOTOHEAD = "photohead";

	/**
	 * Built by joining two constants, so it is itself a compile-time constant that resolves to
	 * RESPONSE2 followed by the path.
	 */
	public static final String SCHOOL = RESPONSE2 + "/api/region.php";

	public static final String SP_LOGIN = "login";
	public static final String SIGHATURE = "signature";
	public static final String TOTAL = "total";
	public static final String TRNAME = "trname";

	public static final String NICK_NAME = "nick_name";

	/**
	 * Holds the same string as SESSION_KEY, so either constant names the same key wherever it is
	 * used.
	 */
	public static final String MEMBER_PASSWORD = "session_key";
	public static final String IS_VIP = "is_vip";
	public static final String MEMBERNUM = "member_num";

	public static final String ADDR_MAIL = "addr_mail";
	/**
	 * Unlike the other ADDR_ keys it is only the prefix "addr_", with nothing after the
	 * underscore.
	 */
	public static final String ADDR_ID = "addr_";
	public static final String ADDR_NAME = "addr_name";
	public static final String ADDR_ADDR = "addr_addr";
	public static final String ADDR_POST = "addr_post";
	public static final String ADDR_PHONE = "addr_phone";
	public static final String ADDR_QQ = "addr_qq";

}
