/*
 * STAND-IN: data and per-user state of the API server stand-in (see ApiServer). The maker's back
 * end can't be had here; this computes each answer from stubs/server/data.json and the request:
 * offset/count paging, filters by id and category, key-word search, and per access_token state
 * (collections, followed singers, comments and replies, cloud favourites, invite code, profile,
 * praises and reports of content comments, profile edits and uploaded avatars), in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;

final class Store {
    private final JSONObject data;
    private final Map<String, JSONObject> singers = new LinkedHashMap<>();
    private final Map<String, JSONObject> albums = new LinkedHashMap<>();
    private final Map<String, JSONObject> songs = new LinkedHashMap<>();
    private final Map<String, JSONObject> setlists = new LinkedHashMap<>();
    private final Map<String, List<String>> categoryChilds = new HashMap<>(); // any category id -> child ids
    private final Map<String, Integer> fanDelta = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, JSONObject> contentComments = new LinkedHashMap<>();
    private final List<byte[]> uploads = new ArrayList<>(); // upload/<n> = uploads[n-1]
    private final Map<String, Set<User>> praisedBy = new HashMap<>(), reportedBy = new HashMap<>(); // comment id -> users
    private final long started = System.currentTimeMillis() / 1000;

    /** One signed-in user, created on first use of an access token; named as the login stand-in signed in (token "token-" + name). */
    static final class User {
        final String name;
        final long created = System.currentTimeMillis() / 1000;
        final Set<String> songs = new LinkedHashSet<>(), setlists = new LinkedHashSet<>();
        final Set<String> albums = new LinkedHashSet<>(), singers = new LinkedHashSet<>();
        final JSONArray comments = new JSONArray(), replies = new JSONArray(), favorites = new JSONArray();
        final JSONObject profile = new JSONObject(true);
        final String inviteCode;

        User(String token) {
            String name = token.startsWith("token-") ? token.substring(6) : token;
            this.name = name.length() > 20 ? name.substring(0, 20) : name;
            this.inviteCode = String.format(Locale.ROOT, "INV%06X", token.hashCode() & 0xffffff);
        }
    }

    Store(String json) {
        data = JSON.parseObject(json);
        index("singers", singers);
        index("albums", albums);
        index("songs", songs);
        index("setlists", setlists);
        index("content_comments", contentComments);
        for (Object o : data.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            List<String> ids = new ArrayList<>();
            for (Object ch : c.getJSONArray("childs")) {
                String id = ((JSONObject) ch).getString("id");
                ids.add(id);
                categoryChilds.put(id, List.of(id));
            }
            categoryChilds.put(c.getString("id"), ids);
        }
    }

    private void index(String key, Map<String, JSONObject> map) {
        for (Object o : data.getJSONArray(key)) map.put(((JSONObject) o).getString("id"), (JSONObject) o);
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Object call(String name, Map<String, String> p, String base) {
        String token = p.getOrDefault("access_token", "").trim();
        User u = token.isEmpty() ? null : users.computeIfAbsent(token, this::newUser);
        R r = new R(p, base, u);
        switch (name) {
            case "music_setlist_category": return categories(r);
            case "music_setlist_show": return setlistShow(r);
            case "music_setlist_show_song": return setlistSongs(r);
            case "music_setlist_collect": return collect(r);
            case "music_user_info_cancle_collect": return cancelCollect(r);
            case "music_singer_show": return page(r, new ArrayList<>(singers.values()), s -> singer(r, s), 1000);
            case "music_singer_singer_detail": return singerDetail(r);
            case "music_singer_more_music": return singerMore(r, true);
            case "music_singer_more_album": return singerMore(r, false);
            case "music_singer_album_detail": return albumDetail(r);
            case "music_singer_music_detail": return musicDetail(r);
            case "music_singer_singer_focus": return focus(r);
            case "music_user_info_show_collect": return showCollect(r);
            case "music_user_info_nums": return nums(r);
            case "music_user_info_focus": return r.u() == null ? noLogin() : page(r, ids(r.u().singers, singers), s -> singer(r, s), 20);
            case "music_search_match": return searchMatch(r);
            case "music_search_search_info": return searchInfo(r);
            case "userInfo/comment": return comments(r);
            case "userInfo/inviterUserUpdateUrl": return invite(r);
            case "userInfo/detail": return profile(r);
            case "userInfo/update": return updateProfile(r);
            case "cloudCollection/favorite_show": return favorites(r);
            case "cloudCollection/favorite_delete": return removeFavorites(r);
            case "cloudCollection/favorite_create": return addFavorite(r);
            case "comment_list": return contentComments(r);
            case "comment_praise": return praise(r, true);
            case "comment_unpraise": return praise(r, false);
            case "comment_report": return report(r);
            default: return error("UNKNOWN_API", "No such API name: " + name);
        }
    }

    /** Request context: parameters, base address, user (null = not signed in). */
    private record R(Map<String, String> p, String base, User u) {
        String get(String k) {
            return p.getOrDefault(k, "").trim();
        }
    }

    // ---------------------------------------------------------------- music centre

    private Object categories(R r) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            JSONArray childs = new JSONArray();
            for (Object ch : c.getJSONArray("childs")) {
                JSONObject k = (JSONObject) ch;
                childs.add(obj("id", k.getString("id"), "title", k.getString("title"), "indexpic", pic(r, "category_" + k.getString("id"))));
            }
            out.add(obj("id", c.getString("id"), "title", c.getString("title"), "indexpic", pic(r, "category_" + c.getString("id")), "childs", childs));
        }
        return out;
    }

    private Object setlistShow(R r) {
        String cat = r.get("category_id");
        List<String> wanted = cat.isEmpty() ? null : categoryChilds.get(cat);
        if (!cat.isEmpty() && wanted == null) return error("NOT_FOUND", "No such category: " + cat);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : setlists.values()) {
            if (wanted == null || !Collections.disjoint(wanted, l.getJSONArray("cats").toJavaList(String.class))) list.add(l);
        }
        return page(r, list, l -> setlist(r, l), 20);
    }

    private Object setlistSongs(R r) {
        JSONObject l = setlists.get(r.get("setlist_id"));
        if (l == null) return error("NOT_FOUND", "No such song list: " + r.get("setlist_id"));
        JSONArray music = new JSONArray();
        for (Object id : l.getJSONArray("songs")) music.add(song(r, songs.get((String) id)));
        return obj("setlist", setlist(r, l), "ifsetlist_collect", flag(r.u() != null && r.u().setlists.contains(l.getString("id"))),
                "songs", String.valueOf(music.size()), "music_info", music, "content_url", r.base() + "share/setlist/" + l.getString("id"));
    }

    private Object collect(R r) {
        if (r.u() == null) return noLogin();
        String[][] kinds = {{"music_id", "1"}, {"setlist_id", "2"}, {"album_id", "3"}};
        for (String[] k : kinds) {
            if (r.get(k[0]).isEmpty()) continue;
            Set<String> set = userSet(r.u(), k[1]);
            if (!table(k[1]).containsKey(r.get(k[0]))) return error("NOT_FOUND", "No such id: " + k[0] + "=" + r.get(k[0]));
            set.remove(r.get(k[0]));
            set.add(r.get(k[0]));    // newest last
            return success("collected", k[0], r.get(k[0]));
        }
        return error("MISSING_PARAM", "Give music_id, setlist_id or album_id");
    }

    private Object cancelCollect(R r) {
        if (r.u() == null) return noLogin();
        String type = r.get("type"), sid = r.get("sid");
        if (!type.matches("[0-3]")) return error("BAD_PARAM", "type must be 0 (singer), 1 (song), 2 (song list) or 3 (album)");
        if (!table(type).containsKey(sid)) return error("NOT_FOUND", "No such id: sid=" + sid);
        boolean removed = userSet(r.u(), type).remove(sid);
        if (removed && type.equals("0")) fanDelta.merge(sid, -1, Integer::sum);
        return success("removed", "sid", sid);
    }

    private Object focus(R r) {
        if (r.u() == null) return noLogin();
        String id = r.get("singer_id");
        if (!singers.containsKey(id)) return error("NOT_FOUND", "No such singer: " + id);
        if (r.u().singers.add(id)) fanDelta.merge(id, 1, Integer::sum);
        JSONObject o = success("followed", "singer_id", id);
        o.put("singer_fans", fans(id));
        return o;
    }

    private Object singerDetail(R r) {
        JSONObject s = singers.get(r.get("singer_id"));
        if (s == null) return error("NOT_FOUND", "No such singer: " + r.get("singer_id"));
        String id = s.getString("id");
        JSONObject info = singer(r, s);
        for (String k : new String[]{"singer_intro", "singer_info", "singer_experience", "singer_honor", "singer_album"}) {
            info.put(k, s.getString(k) == null ? "" : s.getString(k));
        }
        List<JSONObject> ss = bySinger(id, true), as = bySinger(id, false);
        info.put("music_nums", String.valueOf(ss.size()));
        info.put("album_nums", String.valueOf(as.size()));
        info.put("ifoocus", r.u() != null && r.u().singers.contains(id) ? 1 : 0);
        JSONArray infos = new JSONArray(), sj = new JSONArray(), aj = new JSONArray();
        infos.add(info);
        for (JSONObject x : ss.subList(0, Math.min(5, ss.size()))) sj.add(song(r, x));
        for (JSONObject x : as.subList(0, Math.min(3, as.size()))) aj.add(album(r, x));
        return obj("infos", infos, "songs", sj, "albums", aj, "content_url", r.base() + "share/singer/" + id);
    }

    private Object singerMore(R r, boolean music) {
        String id = r.get("singer_id");
        if (!singers.containsKey(id)) return error("NOT_FOUND", "No such singer: " + id);
        return music ? page(r, bySinger(id, true), s -> song(r, s), 20) : page(r, bySinger(id, false), a -> album(r, a), 20);
    }

    private Object albumDetail(R r) {
        JSONObject a = albums.get(r.get("album_id"));
        if (a == null) return error("NOT_FOUND", "No such album: " + r.get("album_id"));
        String sid = r.get("singer_id");
        if (!sid.isEmpty() && !sid.equals(a.getString("singer_id"))) return error("NOT_FOUND", "Album " + a.getString("id") + " is not by singer " + sid);
        JSONArray music = new JSONArray();
        for (JSONObject s : songs.values()) if (a.getString("id").equals(s.getString("album_id"))) music.add(song(r, s));
        return obj("album_info", album(r, a), "songs", String.valueOf(music.size()), "music_info", music,
                "content_url", r.base() + "share/album/" + a.getString("id"));
    }

    private Object musicDetail(R r) {
        JSONObject s = songs.get(r.get("music_id"));
        return s == null ? error("NOT_FOUND", "No such song: " + r.get("music_id")) : song(r, s);
    }

    private Object showCollect(R r) {
        if (r.u() == null) return noLogin();
        switch (r.get("type")) {
            case "1": return page(r, ids(r.u().songs, songs), s -> song(r, s), 20);
            case "2": return page(r, ids(r.u().setlists, setlists), l -> setlist(r, l), 20);
            case "3": return page(r, ids(r.u().albums, albums), a -> album(r, a), 20);
            default: return error("BAD_PARAM", "type must be 1 (songs), 2 (song lists) or 3 (albums)");
        }
    }

    private Object nums(R r) {
        if (r.u() == null) return noLogin();
        return obj("songs", String.valueOf(r.u().songs.size()), "albums", String.valueOf(r.u().albums.size()),
                "setlists", String.valueOf(r.u().setlists.size()), "singers", String.valueOf(r.u().singers.size()));
    }

    private Object searchMatch(R r) {
        String k = r.get("key_word");
        return obj("music", first(r, search(k, 0), 3, 0), "album", first(r, search(k, 1), 3, 1),
                "singer", first(r, search(k, 2), 3, 2), "setlist", first(r, search(k, 3), 3, 3));
    }

    private Object searchInfo(R r) {
        String t = r.get("type").isEmpty() ? "0" : r.get("type");
        if (!t.matches("[0-3]")) return error("BAD_PARAM", "type must be 0 (songs), 1 (albums), 2 (singers) or 3 (song lists)");
        int type = Integer.parseInt(t);
        return page(r, search(r.get("key_word"), type), x -> any(r, x, type), 20);
    }

    /** Searched fields per kind (0 songs, 1 albums, 2 singers, 3 song lists); "@" = the singer's name. */
    private static final String[][] SEARCHED = {{"music_name", "@"}, {"album_name", "@"}, {"singer_name", "alias_name"}, {"list_name", "list_intro"}};

    /** Items of one kind whose searched fields contain the key word (case-insensitive). */
    private List<JSONObject> search(String key, int type) {
        List<JSONObject> out = new ArrayList<>();
        String k = key.toLowerCase(Locale.ROOT), f = SEARCHED[type][1];
        for (JSONObject x : List.of(songs, albums, singers, setlists).get(type).values()) {
            String text = x.getString(SEARCHED[type][0]) + "\n" + (f.equals("@") ? singerName(x) : x.getString(f));
            if (!k.isEmpty() && text.toLowerCase(Locale.ROOT).contains(k)) out.add(x);
        }
        return out;
    }

    private JSONArray first(R r, List<JSONObject> items, int n, int type) {
        JSONArray out = new JSONArray();
        for (JSONObject x : items.subList(0, Math.min(n, items.size()))) out.add(any(r, x, type));
        return out;
    }

    private JSONObject any(R r, JSONObject x, int type) {
        return type == 0 ? song(r, x) : type == 1 ? album(r, x) : type == 2 ? singer(r, x) : setlist(r, x);
    }

    // ---------------------------------------------------------------- user centre

    /** A new user gets copies of the seed comments (with replies by others) and cloud favourites, dated back from now. */
    private User newUser(String token) {
        User u = new User(token);
        JSONArray cs = data.getJSONArray("comments"), rs = data.getJSONArray("replies"), fs = data.getJSONArray("favorites");
        for (int i = 0; i < cs.size(); i++) {
            JSONObject c = obj("cmid", "cm" + (i + 1), "username", u.name, "pub_time", String.valueOf(u.created - 3600L * (i * 5 + 2)),
                    "avatarKey", "avatar_" + u.name, "ori_username", "", "ori_content", "");
            c.putAll(cs.getJSONObject(i));
            u.comments.add(c);
        }
        for (int i = 0; i < rs.size(); i++) {
            JSONObject t = rs.getJSONObject(i), mine = u.comments.getJSONObject(t.getIntValue("to")), c = new JSONObject(true);
            c.putAll(mine);
            c.putAll(obj("cmid", "re" + (i + 1), "username", t.getString("username"), "avatarKey", "avatar_" + t.getString("username"),
                    "pub_time", String.valueOf(mine.getLongValue("pub_time") + 600L * (i + 1)),
                    "ori_username", u.name, "ori_content", mine.getString("content"), "content", t.getString("content")));
            u.replies.add(c);
        }
        for (int i = 0; i < fs.size(); i++) {
            JSONObject t = fs.getJSONObject(i), f = obj("data_id", "fav" + (i + 1), "mod_uniqueid", t.getString("module_id"));
            long time = u.created - t.getLongValue("age");
            f.putAll(t);
            f.remove("age");
            f.putAll(obj("create_time", String.valueOf(time - 60), "update_time", String.valueOf(time)));
            u.favorites.add(f);
        }
        u.profile.putAll(data.getJSONObject("profile"));
        return u;
    }

    private Object comments(R r) {
        if (r.u() == null) return noLogin();
        JSONArray src = "1".equals(r.get("reply_my")) ? r.u().replies : r.u().comments;
        List<JSONObject> list = new ArrayList<>(src.toJavaList(JSONObject.class));
        list.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("pub_time")).reversed());
        return page(r, list, c -> {
            JSONObject o = new JSONObject(true);
            o.putAll(c);
            o.remove("avatarKey");
            o.put("member_info", obj("avatar", obj("url", r.base() + "img/" + URLEncoder.encode(c.getString("avatarKey"), StandardCharsets.UTF_8) + ".png")));
            return o;
        }, 20);
    }

    private Object invite(R r) {
        if (r.u() == null) return noLogin();
        if (!"completed_qrcode".equals(r.get("a"))) return error("BAD_PARAM", "Unknown action a=" + r.get("a"));
        return obj("invite_code", r.u().inviteCode);
    }

    /** The user's profile: name and avatar from the token's user, the rest from the data's "profile". */
    private Object profile(R r) {
        if (r.u() == null) return noLogin();
        JSONObject o = obj("nick_name", r.u().name, "avatar", r.base() + "img/" + URLEncoder.encode("avatar_" + r.u().name, StandardCharsets.UTF_8) + ".png");
        o.putAll(r.u().profile);
        return o;
    }

    private Object favorites(R r) {
        if (r.u() == null) return noLogin();
        String app = r.get("app_uniqueid");
        String order = r.get("orderby").equals("create_time") ? "create_time" : "update_time";
        List<JSONObject> list = new ArrayList<>();
        for (Object o : r.u().favorites) {
            JSONObject f = (JSONObject) o;
            if (app.isEmpty() || app.equals(f.getString("app_uniqueid"))) list.add(f);
        }
        list.sort(Comparator.comparingLong((JSONObject f) -> f.getLongValue(order)).reversed());
        return page(r, list, f -> {
            JSONObject o = new JSONObject(true);
            o.putAll(f);
            String link = f.getString("outlink");
            if (!link.isEmpty() && !link.startsWith("http")) o.put("outlink", link = r.base() + link);
            JSONObject pic = pic(r, "favor_" + f.getString("content_id"));
            o.put("indexpic", pic);
            o.put("pic1", pic.getString("url"));
            o.put("extra", obj("tuji_Count", f.getString("tuji_Count"), "module_id", f.getString("module_id"), "outLink", link));
            return o;
        }, 20);
    }

    // ---------------------------------------------------------------- JSON shapes

    private JSONObject song(R r, JSONObject s) {
        String id = s.getString("id"), pic = r.base() + "img/album_" + s.getString("album_id") + ".png";
        JSONObject a = albums.get(s.getString("album_id"));
        JSONArray mats = new JSONArray(), tunes = s.getJSONArray("tunes");
        for (int n = 1; n <= tunes.size(); n++) {
            JSONObject t = tunes.getJSONObject(n - 1);
            boolean video = "1".equals(t.getString("is_video"));
            mats.add(obj("name", t.getString("name"), "size", t.getString("size"), "type", t.getString("type"),
                    "addr", r.base() + (video ? "video/" + id + "_" + n + ".mp4" : "tune/" + id + "_" + n + ".wav"), "is_video", flag(video)));
        }
        // The default address is the tune of type "2" (the player's default label) when there is one, else the first.
        String tune = mats.isEmpty() ? "" : mats.getJSONObject(0).getString("addr");
        for (Object m : mats) if ("2".equals(((JSONObject) m).getString("type"))) tune = ((JSONObject) m).getString("addr");
        return obj("id", id, "music_name", s.getString("music_name"), "singer_id", s.getString("singer_id"), "singer_name", singerName(s),
                "album_id", s.getString("album_id"), "album_name", a == null ? "" : a.getString("album_name"), "times", s.getString("times"),
                "ifmusic_collect", flag(r.u() != null && r.u().songs.contains(id)), "content_url", r.base() + "share/music/" + id,
                "indexpic", pic(r, "album_" + s.getString("album_id")), "indexpic_url", pic,
                "indexric", obj("url", s.containsKey("lrc") ? r.base() + "lrc/" + id + ".lrc" : ""),
                "material", tune, "material_url", tune, "materials", mats);
    }

    private JSONObject album(R r, JSONObject a) {
        String id = a.getString("id");
        return obj("id", id, "album_id", id, "album_name", a.getString("album_name"), "release_time", a.getString("release_time"),
                "singer_id", a.getString("singer_id"), "singer_name", singerName(a), "times", a.getString("times"), "brief", a.getString("brief"),
                "ifcollect", flag(r.u() != null && r.u().albums.contains(id)), "indexpic", pic(r, "album_" + id));
    }

    private JSONObject singer(R r, JSONObject s) {
        String id = s.getString("id");
        return obj("id", id, "singer_id", id, "singer_name", s.getString("singer_name"), "alias_name", s.getString("alias_name"),
                "singer_fans", fans(id), "indexpic", pic(r, "singer_" + id));
    }

    private JSONObject setlist(R r, JSONObject l) {
        return obj("id", l.getString("id"), "list_name", l.getString("list_name"), "list_intro", l.getString("list_intro"),
                "brief", l.getString("brief"), "times", l.getString("times"), "indexpic", pic(r, "setlist_" + l.getString("id")));
    }

    private static JSONObject pic(R r, String key) {
        return obj("url", r.base() + "img/" + key + ".png", "imgwidth", "64", "imgheight", "64");
    }

    /** An ordered JSON object from key, value, key, value, ... */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    // ---------------------------------------------------------------- media lookups (for ApiServer)

    synchronized String lyrics(String musicId) {
        JSONObject s = songs.get(musicId);
        if (s == null || !s.containsKey("lrc")) return null;
        StringBuilder b = new StringBuilder("[ti:").append(s.getString("music_name")).append("]\n[ar:")
                .append(singerName(s)).append("]\n");
        for (Object line : s.getJSONArray("lrc")) b.append(line).append('\n');
        return b.toString();
    }

    /** Tune n (from 1) of a song, or null. */
    synchronized JSONObject tune(String musicId, int n) {
        JSONObject s = songs.get(musicId);
        return s == null || n < 1 || n > s.getJSONArray("tunes").size() ? null : s.getJSONArray("tunes").getJSONObject(n - 1);
    }

    // ---------------------------------------------------------------- helpers

    /** A singer's songs (most played first) or albums (newest first). */
    private List<JSONObject> bySinger(String singerId, boolean music) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : (music ? songs : albums).values()) if (singerId.equals(x.getString("singer_id"))) out.add(x);
        out.sort(music ? Comparator.comparingLong((JSONObject x) -> -toLong(x.getString("times")))
                : Comparator.comparing((JSONObject x) -> x.getString("release_time")).reversed());
        return out;
    }

    private String singerName(JSONObject withSingerId) {
        JSONObject s = singers.get(withSingerId.getString("singer_id"));
        return s == null ? "" : s.getString("singer_name");
    }

    private String fans(String singerId) {
        return String.valueOf(toLong(singers.get(singerId).getString("singer_fans")) + fanDelta.getOrDefault(singerId, 0));
    }

    /** The user's set for a type: 0 singers, 1 songs, 2 song lists, 3 albums. */
    private static Set<String> userSet(User u, String type) {
        return type.equals("0") ? u.singers : type.equals("1") ? u.songs : type.equals("2") ? u.setlists : u.albums;
    }

    private Map<String, JSONObject> table(String type) {
        return type.equals("0") ? singers : type.equals("1") ? songs : type.equals("2") ? setlists : albums;
    }

    /** Items of a user's set, newest first. */
    private static List<JSONObject> ids(Set<String> set, Map<String, JSONObject> table) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : set) if (table.containsKey(id)) out.add(table.get(id));
        Collections.reverse(out);
        return out;
    }

    /** offset/count paging (count defaults to defCount). */
    private static JSONArray page(R r, List<JSONObject> items, Function<JSONObject, JSONObject> shape, int defCount) {
        int offset = Math.max(0, toInt(r.get("offset"), 0));
        int count = toInt(r.get("count"), defCount);
        if (count <= 0) count = defCount;
        JSONArray out = new JSONArray();
        for (int i = offset; i < items.size() && i < offset + count; i++) out.add(shape.apply(items.get(i)));
        return out;
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONObject success(String what, String key, String id) {
        return obj("result", "success", "action", what, key, id);
    }

    static JSONObject error(String code, String text) {
        return obj("ErrorCode", code, "ErrorText", text);
    }

    private static JSONObject noLogin() {
        return error("NO_LOGIN", "Please log in first");
    }

    // ---------------------------------------------------------------- comments of a content (comment list adapter)

    /** "hot": up to 3 comments with 10 praises or more, most praised first; "list": all, newest first, paged. */
    private Object contentComments(R r) {
        List<JSONObject> all = new ArrayList<>(), hot = new ArrayList<>();
        for (JSONObject c : contentComments.values()) if (c.getString("content_id").equals(r.get("content_id"))) all.add(c);
        for (JSONObject c : all) if (praises(c) >= 10) hot.add(c);
        hot.sort(Comparator.comparingInt((JSONObject c) -> praises(c)).reversed());
        all.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("age")));
        JSONArray hotOut = new JSONArray();
        for (JSONObject c : hot.subList(0, Math.min(3, hot.size()))) hotOut.add(comment(r, c));
        return obj("hot", hotOut, "list", page(r, all, c -> comment(r, c), 20));
    }

    /** Praise (or take back the praise of) comment id; the answer is the comment as it now stands. */
    private Object praise(R r, boolean add) {
        if (r.u() == null) return noLogin();
        JSONObject c = contentComments.get(r.get("id"));
        if (c == null) return error("NOT_FOUND", "No such comment: " + r.get("id"));
        Set<User> by = praisedBy.computeIfAbsent(c.getString("id"), k -> new HashSet<>());
        if (add) by.add(r.u());
        else by.remove(r.u());
        return comment(r, c);
    }

    /** Report comment id for a reason; once per user and comment. */
    private Object report(R r) {
        if (r.u() == null) return noLogin();
        JSONObject c = contentComments.get(r.get("id"));
        if (c == null) return error("NOT_FOUND", "No such comment: " + r.get("id"));
        if (r.get("reason").isEmpty()) return error("MISSING_PARAM", "Give the reason");
        if (!reportedBy.computeIfAbsent(c.getString("id"), k -> new HashSet<>()).add(r.u())) {
            return error("REPORTED", "You have reported this comment already");
        }
        return success("reported", "id", c.getString("id"));
    }

    private int praises(JSONObject c) {
        return toInt(c.getString("praise_num"), 0) + praisedBy.getOrDefault(c.getString("id"), Set.of()).size();
    }

    private JSONObject comment(R r, JSONObject c) {
        String id = c.getString("id"), name = c.getString("username");
        return obj("id", id, "content_id", c.getString("content_id"), "username", name,
                "avatar", r.base() + "img/" + URLEncoder.encode("avatar_" + name, StandardCharsets.UTF_8) + ".png",
                "pub_time", String.valueOf(started - c.getLongValue("age")), "content", c.getString("content"),
                "praise_num", String.valueOf(praises(c)), "is_praise", flag(r.u() != null && praisedBy.getOrDefault(id, Set.of()).contains(r.u())));
    }

    // ---------------------------------------------------------------- profile edits

    /** Saves the given nick_name, sex and birthday in the user's profile; answers the profile. */
    private Object updateProfile(R r) {
        if (r.u() == null) return noLogin();
        boolean any = false;
        for (String k : List.of("nick_name", "sex", "birthday")) {
            if (r.get(k).isEmpty()) continue;
            r.u().profile.put(k, r.get(k));
            any = true;
        }
        return any ? profile(r) : error("MISSING_PARAM", "Give nick_name, sex or birthday");
    }

    /** A POST call; its body is an upload. userInfo/avatar: a picture becomes the user's avatar, served at upload/<n>. */
    synchronized Object post(String name, Map<String, String> p, byte[] body, String base) {
        if (!name.equals("userInfo/avatar")) return error("UNKNOWN_API", "No such upload API name: " + name);
        String token = p.getOrDefault("access_token", "").trim();
        User u = token.isEmpty() ? null : users.computeIfAbsent(token, this::newUser);
        if (u == null) return noLogin();
        try {
            if (ImageIO.read(new ByteArrayInputStream(body)) == null) return error("BAD_PICTURE", "This is not a picture");
        } catch (IOException e) {
            return error("BAD_PICTURE", "This is not a picture");
        }
        uploads.add(body);
        u.profile.put("avatar", base + "upload/" + uploads.size());
        return profile(new R(p, base, u));
    }

    synchronized byte[] upload(String n) {
        int i = toInt(n, 0);
        return i >= 1 && i <= uploads.size() ? uploads.get(i - 1) : null;
    }

    // ---------------------------------------------------------------- cloud favourites: removal

    /** Removes the user's favourites of app_uniqueid whose data ids are listed, comma-separated, in content_id. */
    private Object removeFavorites(R r) {
        if (r.u() == null) return noLogin();
        List<String> ids = Arrays.asList(r.get("content_id").split(","));
        boolean removed = r.u().favorites.removeIf(o -> r.get("app_uniqueid").equals(((JSONObject) o).getString("app_uniqueid"))
                && ids.contains(((JSONObject) o).getString("data_id")));
        if (!removed) return error("NOT_FOUND", "No such favourite: " + r.get("content_id"));
        return success("removed", "content_id", r.get("content_id"));
    }

    /** Adds a news, tuji or video favourite (app_uniqueid, content_id, title) as the user's newest; its data id is "fav" + content_id. */
    private Object addFavorite(R r) {
        if (r.u() == null) return noLogin();
        String id = r.get("content_id"), app = r.get("app_uniqueid"), now = String.valueOf(System.currentTimeMillis() / 1000);
        r.u().favorites.add(obj("data_id", "fav" + id, "mod_uniqueid", app, "app_uniqueid", app, "module_id", app, "content_id", id,
                "title", r.get("title"), "tuji_Count", "0", "outlink", "", "create_time", now, "update_time", now));
        return success("added", "content_id", id);
    }
}
