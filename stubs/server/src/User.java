// Stand-in for the app's backend: an account in the in-memory store.

import java.util.HashSet;
import java.util.Set;

/** An account. The fields not marked transient are sent in the bean field names. */
public class User {
	int id;
	String nkname = "", name = "", birthday = "", hometown = "", schoolName = "", signature = "";
	String avatar = "", background = "", authName = "";
	int gender, height, enroll, schoolId, namePrivacy, birthdayPrivacy, level, verify, isThird;
	/** 0 normal user, 2 goddess */
	int auth;
	transient String mobile, password, acc_token;
	/** "type:thirdid" of a third-party account */
	transient String third;
	transient Set<Integer> following = new HashSet<Integer>();
	/** the goddess application (apply/post), an Applications.Application; null before one is sent */
	transient Object apply;
}
