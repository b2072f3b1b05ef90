// Stands in for the app's backend, which the project can't reach: accounts, the user's saved
// locations and position, privacy, buddies and invites, all kept in memory.
package com.quaravel.fishpredictor.stubserver;

import static com.quaravel.fishpredictor.stubserver.StubServer.json;
import static com.quaravel.fishpredictor.stubserver.StubServer.obj;

import com.quaravel.fishpredictor.stubserver.StubServer.BadRequest;
import com.quaravel.fishpredictor.stubserver.StubServer.Req;
import com.quaravel.fishpredictor.stubserver.StubServer.Res;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Users, locations, positions, privacy, buddy relations and invites. */
final class Accounts {

	static final class User {
		int id;
		String email, password, firstName, lastName, birthYear, sex, createdWith;
		double latitude, longitude;
		long positionTime = System.currentTimeMillis();
		int sharing = 1;
	}

	static final class Loc {
		int id, ownerId, speciesId;
		String name;
		double latitude, longitude;
		boolean deleted;
	}

	/** A buddy relation: "from" asked "to"; each side decides whether the other may see them. */
	static final class Link {
		int from, to;
		boolean accepted;
		boolean fromLetsSee = true, toLetsSee = true;

		boolean lets(int userId) {
			return userId == from ? fromLetsSee : toLetsSee;
		}

		void setLets(int userId, boolean value) {
			if (userId == from) {
				fromLetsSee = value;
			} else {
				toLetsSee = value;
			}
		}

		int other(int userId) {
			return userId == from ? to : from;
		}
	}

	private static final String LOGIN_ERROR = "Error: Username or password is incorrect";

	private final Map<String, User> usersByEmail = new HashMap<>();
	private final Map<Integer, User> usersById = new LinkedHashMap<>();
	private final Map<Integer, Loc> locations = new LinkedHashMap<>();
	private final List<Link> links = new ArrayList<>();
	private final List<Map<String, Object>> invites = new ArrayList<>();
	private int nextUserId = 1;
	private int nextLocationId = 1;

	/** A location by id, deleted ones included (predictions and weather need no login). */
	synchronized Loc location(int id) {
		return locations.get(id);
	}

	/** Answers the account paths, or null when the path is not one of them. */
	synchronized Res handle(Req r) {
		String route = r.method + " " + r.path.replaceAll("/\\d+$", "/*");
		switch (route) {
		case "POST /v1/login":
			return login(r);
		case "POST /v1/user", "POST /v2/user":
			return register(r);
		case "GET /v1/sendBuddyTrackingInvite":
			return invite(r);
		default:
			if (!r.path.matches("/v1/(location|position|privacy|buddies)(/.*)?")) {
				return null;
			}
		}
		User me = authenticate(r);
		if (me == null) {
			return StubServer.text(401, LOGIN_ERROR);
		}
		return switch (route) {
		case "GET /v1/location" -> listLocations(me);
		case "POST /v1/location" -> addLocation(r, me);
		case "PUT /v1/location/*" -> renameLocation(r, me);
		case "DELETE /v1/location/*" -> deleteLocation(r, me);
		case "PUT /v1/position/*", "POST /v1/position/*" -> position(r, me);
		case "POST /v1/privacy", "PUT /v1/privacy" -> privacy(r, me);
		case "GET /v1/buddies" -> buddies(me);
		case "POST /v1/buddies" -> requestBuddy(r, me);
		case "GET /v1/buddies/search" -> search(r, me);
		case "PUT /v1/buddies/*" -> updateBuddy(r, me);
		case "DELETE /v1/buddies/*" -> deleteBuddy(r, me);
		default -> json(404, obj("error", "No such path: " + route));
		};
	}

	private User authenticate(Req r) {
		String email = r.header("X-Username");
		String password = r.header("X-Password");
		User u = email == null ? null : usersByEmail.get(email.trim().toLowerCase(Locale.US));
		return u != null && u.password.equals(password) ? u : null;
	}

	// ---------------------------------------------------------------- accounts

	private Res login(Req r) {
		String email = r.get("user");
		User u = email == null ? null : usersByEmail.get(email.trim().toLowerCase(Locale.US));
		if (u == null || !u.password.equals(r.get("password"))) {
			return StubServer.text(200, LOGIN_ERROR);
		}
		return json(200, account(u));
	}

	private static Map<String, Object> account(User u) {
		return obj("User ID", String.valueOf(u.id), "First Name", u.firstName, "Last Name", u.lastName);
	}

	private Res register(Req r) {
		String email = trim(r.get("username"));
		String password = r.get("password") == null ? "" : r.get("password");
		String first = trim(r.get("firstname"));
		String last = trim(r.get("lastname"));
		List<String> errors = new ArrayList<>();
		if (email.isEmpty()) {
			errors.add("Username is required");
		} else if (usersByEmail.containsKey(email.toLowerCase(Locale.US))) {
			errors.add("Username " + email + " is already taken");
		}
		if (password.length() < 6) {
			errors.add("Password must be at least 6 characters long");
		}
		// The last name may be empty: RegisterActivity sends its one name field as firstname alone.
		if (first.isEmpty()) {
			errors.add("First name is required");
		}
		if (!errors.isEmpty()) {
			StringBuilder page = new StringBuilder("<html><body><p>The account could not be created:</p><ul>");
			for (String e : errors) {
				page.append("<li>").append(escape(e)).append("</li>");
			}
			return StubServer.html(400, page.append("</ul></body></html>").toString());
		}
		User u = new User();
		u.id = nextUserId++;
		u.email = email;
		u.password = password;
		u.firstName = first;
		u.lastName = last;
		u.birthYear = trim(r.get("birthYear"));
		u.sex = trim(r.get("sex"));
		u.createdWith = trim(r.get("createdWith"));
		usersByEmail.put(email.toLowerCase(Locale.US), u);
		usersById.put(u.id, u);
		return json(200, account(u));
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- locations, position, privacy

	private static Map<String, Object> view(Loc l) {
		return obj("id", l.id, "name", l.name, "latitude", l.latitude, "longitude", l.longitude,
				"species_id", l.speciesId, "is_deleted", l.deleted ? 1 : 0);
	}

	private Res listLocations(User me) {
		List<Object> list = new ArrayList<>();
		for (Loc l : locations.values()) {
			if (l.ownerId == me.id && !l.deleted) {
				list.add(view(l));
			}
		}
		return json(200, list);
	}

	private Res addLocation(Req r, User me) {
		Loc l = new Loc();
		l.ownerId = me.id;
		l.name = r.need("name");
		l.latitude = coordinate(r, "latitude", 90);
		l.longitude = coordinate(r, "longitude", 180);
		l.speciesId = r.intParam("species_id", 0);
		l.id = nextLocationId++;
		locations.put(l.id, l);
		return json(200, view(l));
	}

	private Loc ownLocation(Req r, User me) {
		Loc l = locations.get(r.intSegment(2));
		return l != null && l.ownerId == me.id && !l.deleted ? l : null;
	}

	private Res renameLocation(Req r, User me) {
		Loc l = ownLocation(r, me);
		if (l == null) {
			return json(404, obj("error", "Location not found"));
		}
		l.name = r.need("name");
		return json(200, view(l));
	}

	private Res deleteLocation(Req r, User me) {
		Loc l = ownLocation(r, me);
		if (l == null) {
			return json(404, obj("error", "Location not found"));
		}
		l.deleted = true;
		return json(200, obj("id", l.id, "is_deleted", 1));
	}

	private Res position(Req r, User me) {
		if (r.intSegment(2) != me.id) {
			return json(403, obj("error", "A user can only set their own position"));
		}
		me.latitude = coordinate(r, "latitude", 90);
		me.longitude = coordinate(r, "longitude", 180);
		me.positionTime = System.currentTimeMillis();
		return json(200, obj("latitude", me.latitude, "longitude", me.longitude));
	}

	/** A coordinate parameter, checked against its range (90 for latitude, 180 for longitude). */
	private static double coordinate(Req r, String name, double limit) {
		double v = r.needDouble(name);
		if (Math.abs(v) > limit) {
			throw new BadRequest(name + " must be between -" + (int) limit + " and " + (int) limit);
		}
		return v;
	}

	private Res privacy(Req r, User me) {
		String v = r.need("sharing");
		if (v.equals("1") || v.equalsIgnoreCase("true")) {
			me.sharing = 1;
		} else if (v.equals("0") || v.equalsIgnoreCase("false")) {
			me.sharing = 0;
		} else {
			throw new BadRequest("sharing must be 1 or 0");
		}
		return json(200, obj("sharing", me.sharing));
	}

	// ---------------------------------------------------------------- buddies

	private Link link(int a, int b) {
		for (Link l : links) {
			if ((l.from == a && l.to == b) || (l.from == b && l.to == a)) {
				return l;
			}
		}
		return null;
	}

	/** How another user looks to me: relation status, visibility both ways, position if allowed. */
	private Map<String, Object> buddyView(User me, User other, Link l) {
		String status = l == null ? "NONE"
				: l.accepted ? "REQUEST_ACCEPTED" : l.from == me.id ? "REQUEST_SENT" : "REQUEST_RECEIVED";
		boolean visible = l != null && l.lets(other.id);
		boolean seen = l != null && l.lets(me.id);
		boolean showPosition = l != null && l.accepted && visible && other.sharing == 1;
		return obj("User ID", String.valueOf(other.id), "Email", other.email, "First Name", other.firstName,
				"Last Name", other.lastName, "Status", status, "is_visible", visible ? "1" : "0",
				"can_see", seen ? "1" : "0", "tracking_visibility", String.valueOf(other.sharing),
				"Latitude", showPosition ? other.latitude : 0.0, "Longitude", showPosition ? other.longitude : 0.0,
				"location_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(other.positionTime)));
	}

	private Res buddies(User me) {
		List<Object> list = new ArrayList<>();
		for (Link l : links) {
			if (l.from == me.id || l.to == me.id) {
				list.add(buddyView(me, usersById.get(l.other(me.id)), l));
			}
		}
		return list.isEmpty() ? StubServer.text(200, "No buddies were found") : json(200, list);
	}

	private Res search(Req r, User me) {
		String name = trim(r.get("name")).toLowerCase(Locale.US);
		String first = trim(r.get("firstname")).toLowerCase(Locale.US);
		String last = trim(r.get("lastname")).toLowerCase(Locale.US);
		List<Object> list = new ArrayList<>();
		if (name.isEmpty() && first.isEmpty() && last.isEmpty()) {
			return json(200, list);
		}
		for (User u : usersById.values()) {
			String f = u.firstName.toLowerCase(Locale.US);
			String l = u.lastName.toLowerCase(Locale.US);
			boolean match = !name.isEmpty()
					? f.startsWith(name) || l.startsWith(name) || (f + " " + l).startsWith(name)
					: f.startsWith(first) && l.startsWith(last);
			if (match && u.id != me.id) {
				list.add(buddyView(me, u, link(me.id, u.id)));
			}
		}
		return json(200, list);
	}

	private User otherUser(String id) {
		try {
			return usersById.get(Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			throw new BadRequest("bad user id: " + id);
		}
	}

	private Res requestBuddy(Req r, User me) {
		User other = otherUser(r.need("userId"));
		if (other == null) {
			return json(404, obj("error", "User not found"));
		}
		if (other.id == me.id) {
			throw new BadRequest("a user can't be their own buddy");
		}
		Link l = link(me.id, other.id);
		if (l == null) {
			l = new Link();
			l.from = me.id;
			l.to = other.id;
			links.add(l);
		} else if (!l.accepted && l.to == me.id) {
			l.accepted = true; // they had asked me already: asking back accepts
		}
		return json(200, obj("User ID", String.valueOf(other.id), "Status", buddyView(me, other, l).get("Status")));
	}

	private Res updateBuddy(Req r, User me) {
		User other = otherUser(r.segments[2]);
		Link l = other == null ? null : link(me.id, other.id);
		if (l == null) {
			return json(404, obj("error", "No buddy relation with user " + r.segments[2]));
		}
		String status = r.need("status");
		if (status.equals("2")) {
			if (!l.accepted && l.to == me.id) {
				l.accepted = true;
			}
		} else if (status.equals("3")) {
			if (!l.accepted) {
				links.remove(l); // a request declined (or withdrawn) is gone from both lists
				return json(200, buddyView(me, other, null));
			}
			l.setLets(me.id, false); // hide me from that buddy
		} else {
			throw new BadRequest("status must be 2 or 3");
		}
		String visibility = r.get("visibility");
		if (visibility != null && !visibility.isEmpty()) {
			l.setLets(me.id, visibility.equals("1") || visibility.equalsIgnoreCase("true"));
		}
		return json(200, buddyView(me, other, l));
	}

	private Res deleteBuddy(Req r, User me) {
		User other = otherUser(r.segments[2]);
		if (other == null) {
			return json(404, obj("error", "User not found"));
		}
		links.remove(link(me.id, other.id));
		return json(200, obj("User ID", String.valueOf(other.id), "deleted", true));
	}

	// ---------------------------------------------------------------- invites

	private Res invite(Req r) {
		String email = trim(r.get("email"));
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return json(400, obj("error", "Invalid email: " + email));
		}
		User from = authenticate(r);
		Map<String, Object> invite = obj("email", email, "app", trim(r.get("app")),
				"from", from == null ? "" : from.email, "time", System.currentTimeMillis());
		invites.add(invite);
		return json(200, obj("email", email, "sent", true));
	}
}
