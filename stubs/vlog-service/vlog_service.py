#!/usr/bin/env python3
"""Stand-in for the app's vlog HTTP server (the 24 POST endpoints under /vlog-service/), for
running and testing the app here. Python 3 standard library only.

State lives in memory, seeded from seed.json next to this file when present; every answer is
computed from that state and every change is seen by later requests. Media and resource zips
are served at GET /files/<key> (uploads first, then the file media/<key>); uploads arrive at
POST /files/upload?token=...&key=... with a token issued by /file/token/video or /file/token/icon.
The app's own web pages are served at GET /vlog-service/web/page?webType=N (404 for an unknown type).
URLs in answers are built from the request's Host header.

    python3 stubs/vlog-service/vlog_service.py [--port 18080] [--port-file PATH] [--seed FILE]
"""
import argparse
import hashlib
import io
import json
import math
import mimetypes
import os
import secrets
import threading
import time
import urllib.parse
import zipfile
from datetime import date
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
MEDIA = os.path.join(HERE, "media")
OK = "000001"
LOCK = threading.RLock()
CTX = threading.local()          # CTX.base = "http://<Host>" of the request being answered
S = {}                           # the whole state (see load_state)
FILES = {}                       # uploaded key -> bytes
TOKENS = {}                      # upload token -> {"keys": set of keys, "expires": ms}
SEQ = {}                         # id counters
RATE = {}                        # (path, caller) -> recent request times
RATE_LIMIT = 20                  # requests per second per endpoint and caller -> "001002"
EXCHANGE_GAP_MS = 60_000         # a second exchange within this gap -> "000068"
DAY_MS = 86_400_000
WEB_PAGES = {  # web type -> (title, text) of the app's own pages (GET /vlog-service/web/page?webType=N)
    162: ("User agreement", "Be kind to others. Share only your own vlogs. Ask a parent before you publish."),
}
CARDS = ["Lucky card: you will have a sunny day!", "Lucky card: a friend is thinking of you!"]

ACCOUNT = dict(  # DbAccountInfo fields (minus the local db id) and their defaults
    vlogerId="", vlogerNumber="", createTime=0, name="", icon="", totalLike=0,
    browseDurationLimit=0, updateTime=0, type=1, totalBiu=0, balanceBiu=0, exchange=10,
    friendPublish=1, friendRecommend=1, pgcRecommend=1, geniusNumber="", authStatus=0,
    banToPost=False, memorySync=0, totalTipOff=5, unBanTime=0, reportSwitch=True, restTipOff=5,
    totalFail=0, recoverTime=0, banDetail=None, handleType=0)
VLOG = dict(  # stored vlog fields besides vlogId/vlogerId and their defaults
    text="", duration=0, status=1, createTime=0, updateTime=0, video="", videoTransfer="",
    cover="", coverThum="", likeNum=0, biuNum=0, browseNum=0, friendLikeNum=0, friendBiuNum=0,
    friendBrowseNum=0, activityId=-1, topicId=-1)

class ApiError(Exception):
    def __init__(self, code, desc):
        super().__init__(f"{code} {desc}")
        self.code, self.desc = code, desc

def now_ms():
    return int(time.time() * 1000)

def today():
    return date.today().isoformat()

def next_id(kind):
    SEQ[kind] += 1
    return SEQ[kind]

# ---------------------------------------------------------------- state and rendering helpers

def load_state(path):
    seed = {}
    if path and os.path.exists(path):
        with open(path, encoding="utf-8") as f:
            seed = json.load(f)
    S.clear()
    S.update(seed)
    for k in ("vlogs", "likes", "bius", "eggs", "notices", "reports", "reminders", "exchanges",
              "activities", "participations", "rewards"):
        S.setdefault(k, [])
    S.update({k: S.get(k) or {} for k in ("vlogers", "browse")})
    S.setdefault("resources", {"version": 0, "items": []})
    for x in S["resources"]["items"]:  # a resource's zip is made from its "files" (name -> text)
        if x.get("files") and x.get("resourceUrl"):
            buf = io.BytesIO()
            with zipfile.ZipFile(buf, "w") as z:
                for name, text in x["files"].items():
                    z.writestr(name, text)
            FILES[x["resourceUrl"]] = buf.getvalue()
    t = now_ms()
    for vid, v in S["vlogers"].items():
        for k, d in ACCOUNT.items():
            v.setdefault(k, d)
        v["vlogerId"] = vid
        v.setdefault("grade", 3)  # "soul grade": a biu costs 1, eggs and exchanges add to it
        v.setdefault("eggsOpened", 0)
    for g in S["vlogs"]:
        for k, d in VLOG.items():
            g.setdefault(k, d)
        g["createTime"] = g["createTime"] or t
        g["updateTime"] = g["updateTime"] or g["createTime"]
    for kind, items, key in (("vlog", S["vlogs"], "vlogId"), ("notice", S["notices"], "id"),
                             ("biu", S["bius"], "id"), ("report", S["reports"], "id"),
                             ("reward", S["rewards"], "id")):
        SEQ[kind] = max([x[key] for x in items] + [1000 if kind == "vlog" else 0])

def url(key):
    if not key or key.startswith(("http://", "https://")):
        return key or ""
    return f"{CTX.base}/files/{urllib.parse.quote(key)}"

def cfr(key):
    """A CloudFileResource for a stored key, or null."""
    if not key:
        return None
    return {"downloadUrl": url(key), "key": key, "urlDeadline": str(now_ms() + DAY_MS)}

def need(r, field):
    v = r.get(field)
    if v is None or v == "":
        raise ApiError("000002", f"{field} is required")
    return v

def as_int(r, field, default=0):
    try:
        return int(r.get(field) if r.get(field) is not None else default)
    except (TypeError, ValueError):
        raise ApiError("000002", f"{field} must be a number")

def vloger(vid, create=False):
    """The vlogger with that id; the calling watch's own vlogger is created on first use."""
    v = S["vlogers"].get(vid)
    if v is None:
        if not create:
            raise ApiError("000005", "vloger not found")
        t = now_ms()
        v = dict(ACCOUNT, vlogerId=vid, vlogerNumber=str(100000 + len(S["vlogers"])),
                 name="Vloger " + vid[-4:], createTime=t, updateTime=t, grade=3, eggsOpened=0)
        S["vlogers"][vid] = v
    return v

def account_json(v):
    out = {k: v.get(k, d) for k, d in ACCOUNT.items()}
    out["icon"] = url(v.get("icon"))
    return out

def find_vlog(vlog_id):
    return next((g for g in S["vlogs"] if g["vlogId"] == vlog_id), None)

def vlog_or_404(r):
    g = find_vlog(as_int(r, "vlogId"))
    if g is None:
        raise ApiError("000003", "vlog not found")
    return g

def liked(watch, vlog_id):
    return any(x["liker"] == watch and x["vlogId"] == vlog_id for x in S["likes"])

def vlog_json(g, viewer):
    """A DbProductionData as seen by the watch `viewer` (likeState: true while it may still like it)."""
    owner = S["vlogers"].get(g["vlogerId"], {})
    return {
        "biuNum": g["biuNum"], "coverThum": cfr(g["coverThum"]), "vlogerName": owner.get("name", ""),
        "vlogerId": g["vlogerId"], "vlogId": g["vlogId"], "icon": url(owner.get("icon")),
        "updateTime": g["updateTime"], "video": cfr(g["video"]), "likeState": not liked(viewer, g["vlogId"]),
        "likeNum": g["likeNum"], "cover": cfr(g["cover"]), "duration": g["duration"],
        "friendBrowseNum": g["friendBrowseNum"], "createTime": g["createTime"],
        "videoTransfer": cfr(g["videoTransfer"]), "friendBiuNum": g["friendBiuNum"],
        "friendLikeNum": g["friendLikeNum"], "browseNum": g["browseNum"], "text": g["text"],
        "status": g["status"], "vlogerType": owner.get("type", 1),
        "isMyProduction": False, "isLiked": False, "isAppreciate": False}

def notice_json(n):
    """A DbNoticeData (minus the local dbId/keyWordJson columns)."""
    keys = ("id", "createTime", "num", "vlogId", "liker", "type", "userName", "likee", "content", "keyWord")
    return {k: n.get(k) for k in keys}

def add_notice(kind, liker, g):
    """type 0 = like, 1 = biu; the notice goes to the vlog's owner (the likee)."""
    n = {"id": next_id("notice"), "createTime": now_ms(), "num": 1, "vlogId": g["vlogId"],
         "liker": liker, "type": kind, "userName": vloger(liker)["name"], "likee": g["vlogerId"],
         "content": None, "keyWord": None}
    S["notices"].append(n)
    return n

def newest(items, key="createTime"):
    return sorted(items, key=lambda x: x[key], reverse=True)

def window(items, r):
    """Paging by startIndex/pageSize (0-based offset)."""
    start, size = max(0, as_int(r, "startIndex")), as_int(r, "pageSize", 10)
    return items[start:start + (size if size > 0 else 10)]

def page(items, r):
    """Paging by pageNum/pageSize (1-based page): (this page, totalPage)."""
    num, size = max(1, as_int(r, "pageNum", 1)), as_int(r, "pageSize", 10)
    size = size if size > 0 else 10
    return items[(num - 1) * size:num * size], math.ceil(len(items) / size)

def have_file(key):
    return key in FILES or media_path(key) is not None

def media_path(key):
    p = os.path.normpath(os.path.join(MEDIA, key))
    return p if p.startswith(MEDIA + os.sep) and os.path.isfile(p) else None

def file_md5(key, fallback=""):
    if key in FILES:
        return hashlib.md5(FILES[key]).hexdigest()
    p = media_path(key) if key else None
    if p is None:
        return fallback
    with open(p, "rb") as f:
        return hashlib.md5(f.read()).hexdigest()

def issue_token(key):
    token = secrets.token_hex(16)
    TOKENS[token] = {"keys": {key}, "expires": now_ms() + 3_600_000}
    return token

def vcmp(a, b):
    """Compares dotted version names: -1, 0 or 1."""
    pa, pb = ([int("".join(c for c in p if c.isdigit()) or 0) for p in str(v or "0").split(".")] for v in (a, b))
    pa, pb = (x + [0] * (len(pa) + len(pb) - len(x)) for x in (pa, pb))
    return (pa > pb) - (pa < pb)

def participation(watch, topic_id, create=False):
    p = next((x for x in S["participations"] if x["watchId"] == watch and x["topicId"] == topic_id), None)
    if p is None and create:
        p = {"watchId": watch, "topicId": topic_id, "totalTimes": 0, "lastDate": "", "prizeStatus": 0}
        S["participations"].append(p)
    return p

def find_topic(activity_id, topic_id):
    for a in S["activities"]:
        for t in a.get("topics", []):
            if t["topicId"] == topic_id and (activity_id in (None, -1) or a["activityId"] == activity_id):
                return a, t
    return None, None

def expired(t):
    return int(t.get("expireTime") or now_ms() + DAY_MS) <= now_ms()

def topic_json(a, t, watch):
    p = participation(watch, t["topicId"]) or {}
    out = {k: t.get(k, d) for k, d in (
        ("title", ""), ("topicId", 0), ("videoType", 1), ("minVersion", ""), ("releaseTime", ""),
        ("expireTime", ""), ("type", 0), ("guide", ""), ("desc", ""), ("prizeCaption", ""),
        ("rule", ""), ("topicCategory", 0), ("timesLimit", 1), ("showGuide", 0))}
    out.update(
        activityId=a["activityId"], effects=[{"type": e.get("type", 0), "name": e.get("name", "")} for e in t.get("effects", [])],
        example=[{"pic": url(e.get("pic")), "video": url(e.get("video")), "desc": e.get("desc", "")}
                 for e in t.get("example", [])],
        prizes=prizes_json(t), pic=url(t.get("pic")), leftBottomLogo=url(t.get("leftBottomLogo")),
        rightTopLogo=url(t.get("rightTopLogo")), prizeStatus=p.get("prizeStatus", 0),
        totalTimes=p.get("totalTimes", 0), clockInStatus=1 if p.get("lastDate") == today() else 0,
        participantsNum=len({x["watchId"] for x in S["participations"] if x["topicId"] == t["topicId"]}))
    return out

def prizes_json(t):
    return [{"pic": url(p.get("pic")), "desc": p.get("desc", "")} for p in t.get("prizes", [])]

# ---------------------------------------------------------------- endpoints (body dict -> data)

def ep_search(r):
    watch = need(r, "watchId")
    me = vloger(watch, True)
    b = S["browse"].setdefault(watch, {"date": today(), "seconds": 0, "seen": []})
    if b["date"] != today():
        b.update(date=today(), seconds=0)
    held = set()  # vlogs the watch reports it holds: not sent again in this answer
    for rec in r.get("browsedRecord") or []:
        seconds, g = int(rec.get("duration") or 0), find_vlog(int(rec.get("vlogId") or 0))
        held.add(int(rec.get("vlogId") or 0))
        if seconds > 0:  # records with 0 were delivered but not watched: they come again later
            b["seconds"] += seconds
            if g is not None:
                g["browseNum"] += 1
                if g["vlogId"] not in b["seen"]:
                    b["seen"].append(g["vlogId"])

    def visible(g):
        official = S["vlogers"].get(g["vlogerId"], {}).get("type") == 3
        return me["pgcRecommend"] == 1 if official else (me["friendPublish"] == 1 or me["friendRecommend"] == 1)
    pool = [g for g in newest(S["vlogs"]) if g["status"] == 1 and g["vlogId"] not in b["seen"]
            and g["vlogId"] not in held and visible(g)]
    num = as_int(r, "num", 10)
    return {"vlogs": [vlog_json(g, watch) for g in pool[:num if num > 0 else 10]],
            "dayBrowseTime": b["seconds"]}

def ep_like(r):
    liker = need(r, "liker")
    vloger(liker, True)
    g = vlog_or_404(r)
    if not liked(liker, g["vlogId"]):
        S["likes"].append({"liker": liker, "vlogId": g["vlogId"], "createTime": now_ms()})
        g["likeNum"] += 1
        vloger(g["vlogerId"], True)["totalLike"] += 1
        if liker != g["vlogerId"]:
            add_notice(0, liker, g)
    return True

def ep_cancel_like(r):
    liker = need(r, "liker")
    g = vlog_or_404(r)
    if not liked(liker, g["vlogId"]):
        return False
    S["likes"] = [x for x in S["likes"] if not (x["liker"] == liker and x["vlogId"] == g["vlogId"])]
    g["likeNum"] = max(0, g["likeNum"] - 1)
    owner = vloger(g["vlogerId"], True)
    owner["totalLike"] = max(0, owner["totalLike"] - 1)
    return True

def ep_biu(r):
    liker = need(r, "liker")
    me = vloger(liker, True)
    g = vlog_or_404(r)
    if r.get("likee") and r["likee"] != g["vlogerId"]:
        raise ApiError("000005", "likee is not the vloger of this vlog")
    owner = vloger(g["vlogerId"])
    if liker == owner["vlogerId"]:
        raise ApiError("000007", "cannot biu your own vlog")
    if me["grade"] < 1:
        raise ApiError("000009", "grade not enough: a biu costs 1 grade")
    me["grade"] -= 1
    g["biuNum"] += 1
    owner["totalBiu"] += 1
    owner["balanceBiu"] += 1
    S["bius"].append({"id": next_id("biu"), "liker": liker, "likee": owner["vlogerId"],
                      "vlogId": g["vlogId"], "createTime": now_ms()})
    S["eggs"].append({"liker": liker, "vlogId": g["vlogId"]})
    add_notice(1, liker, g)
    return {"text": "%s says thank you for the biu!", "name": owner["name"]}

def ep_open_egg(r):
    liker = need(r, "liker")
    me = vloger(liker, True)
    vlog_id = as_int(r, "vlogId")
    egg = next((e for e in S["eggs"] if e["liker"] == liker and e["vlogId"] == vlog_id), None)
    if egg is None:
        raise ApiError("000007", "no egg to open: biu this vlog first")
    S["eggs"].remove(egg)
    me["eggsOpened"] += 1
    n = me["eggsOpened"]
    if n % 3 == 0:  # every third egg holds a lucky card, the others 1 or 2 grade
        return {"amount": 0.0, "emptyText": CARDS[(n // 3) % len(CARDS)]}
    amount = 1 + n % 2
    me["grade"] += amount
    return {"amount": float(amount), "emptyText": ""}

def ep_remind_parent(r):
    watch = need(r, "watchId")
    vloger(watch, True)
    if any(x["watchId"] == watch and x["date"] == today() for x in S["reminders"]):
        raise ApiError("000006", "parent already reminded today")
    S["reminders"].append({"watchId": watch, "date": today(), "createTime": now_ms()})
    return True

def ep_search_by_vloger(r):
    viewer = r.get("currentWatchId") or ""
    author = need(r, "vlogerId")
    mine = [g for g in newest(S["vlogs"]) if g["vlogerId"] == author and (viewer == author or g["status"] == 1)]
    vlogs, total = page(mine, r)
    return {"vlogs": [vlog_json(g, viewer) for g in vlogs], "totalPage": total}

def ep_my_likes(r):
    liker = need(r, "liker")
    gs = [find_vlog(x["vlogId"]) for x in newest(S["likes"]) if x["liker"] == liker]
    return [vlog_json(g, liker) for g in window([g for g in gs if g], r)]

def ep_my_bius(r):
    liker = need(r, "liker")
    ids = []
    for x in newest(S["bius"]):
        if x["liker"] == liker and x["vlogId"] not in ids and find_vlog(x["vlogId"]):
            ids.append(x["vlogId"])
    return [vlog_json(find_vlog(i), liker) for i in window(ids, r)]

def ep_my_notices(r):
    likee = need(r, "likee")
    return [notice_json(n) for n in window(newest([n for n in S["notices"] if n["likee"] == likee]), r)]

def ep_delete(r):
    watch = need(r, "watchId")
    ids = [int(i) for i in r.get("vlogIds") or []]
    if not ids:
        raise ApiError("000002", "vlogIds is required")
    for i in ids:
        g = find_vlog(i)
        if g is None or g["vlogerId"] != watch:
            raise ApiError("000007", f"vlog {i} is not a vlog of {watch}")
    S["vlogs"] = [g for g in S["vlogs"] if g["vlogId"] not in ids]
    S["eggs"] = [e for e in S["eggs"] if e["vlogId"] not in ids]
    return True

def ep_exchange(r):
    v = vloger(need(r, "vlogerId"), True)
    last = max([x["createTime"] for x in S["exchanges"] if x["vlogerId"] == v["vlogerId"]] + [0])
    if now_ms() - last < EXCHANGE_GAP_MS:
        raise ApiError("000068", "exchange too frequent")
    if v["balanceBiu"] <= v["exchange"]:
        raise ApiError("000009", f"balance must be more than {v['exchange']} biu")
    amount = v["balanceBiu"]
    v["grade"] += amount
    v["balanceBiu"] = 0
    S["exchanges"].append({"vlogerId": v["vlogerId"], "type": as_int(r, "type", 1),
                           "amount": amount, "createTime": now_ms()})
    return True

def ep_tip_off(r):
    me = vloger(need(r, "tipOffer"), True)
    g = vlog_or_404(r)
    if me["unBanTime"] > now_ms():
        raise ApiError("000008", "no qualification to report until unBanTime")
    if any(x["tipOffer"] == me["vlogerId"] and x["vlogId"] == g["vlogId"] for x in S["reports"]):
        raise ApiError("000006", "already reported this vlog")
    if me["restTipOff"] <= 0:
        raise ApiError("000067", "no report count left")
    me["restTipOff"] -= 1
    rep = {"id": next_id("report"), "vlogId": g["vlogId"], "tipOffer": me["vlogerId"],
           "tipOffee": r.get("tipOffee") or g["vlogerId"], "type": as_int(r, "type"), "createTime": now_ms()}
    S["reports"].append(rep)
    return str(rep["id"])

def ep_biu_record(r):
    likee = need(r, "likee")
    vlog_id = as_int(r, "vlogId")
    rows = newest([x for x in S["bius"] if x["likee"] == likee and x["vlogId"] == vlog_id])
    return [notice_json({"id": x["id"], "createTime": x["createTime"], "num": 1, "vlogId": x["vlogId"],
                         "liker": x["liker"], "type": 1, "likee": likee,
                         "userName": S["vlogers"].get(x["liker"], {}).get("name", "")})
            for x in window(rows, r)]

def ep_update_vloger(r):
    v = vloger(need(r, "vlogerId"), True)
    name, icon = r.get("name"), r.get("icon")
    if name is None and icon is None:
        raise ApiError("000008", "nothing to update")
    if name is not None and not (0 < len(name.strip()) <= 20):
        raise ApiError("000008", "name must be 1 to 20 characters")
    if icon is not None and not (icon.startswith(("http://", "https://")) or have_file(icon)):
        raise ApiError("000008", "icon file was not uploaded")
    if name is not None:
        v["name"] = name.strip()
    if icon is not None:
        v["icon"] = icon
    v["updateTime"] = now_ms()
    return 1

def ep_icon_token(r):
    key = f"icons/{secrets.token_hex(8)}{r.get('format') or '.webp'}"
    return {"uploadToken": issue_token(key), "source": cfr(key)}

def ep_simple_vlog(r):
    g = vlog_or_404(r)
    return {"coverThum": cfr(g["coverThum"]), "vlogerId": g["vlogerId"],
            "videoTransfer": cfr(g["videoTransfer"]), "vlogId": g["vlogId"], "status": g["status"]}

def ep_video_token(r):
    watch = need(r, "watchId")
    vloger(watch, True)
    base = f"vlogs/{watch}/{secrets.token_hex(8)}"
    video, cover = base + (r.get("format") or ".mp4"), base + "_cover" + (r.get("iconFormat") or ".webp")
    # no transcoding here: the "transfer" video and the small cover are the uploaded files themselves
    return {"uploadToken": issue_token(video), "iconUploadToken": issue_token(cover),
            "source": cfr(video), "transfer": cfr(video), "icon": cfr(cover), "smallIcon": cfr(cover)}

def ep_publish(r):
    watch = need(r, "watchId")
    v = vloger(watch, True)
    if v["banToPost"]:
        raise ApiError("000007", "this vloger may not post")
    video = need(r, "video")
    if not have_file(video):
        raise ApiError("000003", "video file was not uploaded")
    t, cover = now_ms(), r.get("cover") or ""
    g = dict(VLOG, vlogId=next_id("vlog"), vlogerId=watch, text=r.get("text") or "",
             duration=as_int(r, "duration"), createTime=t, updateTime=t, video=video,
             videoTransfer=r.get("videoTransfer") or video, cover=cover,
             coverThum=r.get("coverThum") or cover, activityId=as_int(r, "activityId", -1),
             topicId=as_int(r, "topicId", -1))
    S["vlogs"].append(g)
    a, topic = find_topic(g["activityId"], g["topicId"])
    if topic is not None and not expired(topic):  # one clock-in per day counts towards the topic's timesLimit
        p = participation(watch, topic["topicId"], True)
        if p["lastDate"] != today():
            p["totalTimes"] += 1
            p["lastDate"] = today()
        if p["prizeStatus"] == 0 and p["totalTimes"] >= topic.get("timesLimit", 1):
            p["prizeStatus"] = 1
    return {"vlogId": g["vlogId"], "status": g["status"]}

def extra_urls(extra):
    """A resource's extra JSON text with its demo video key ("vUrl") as a URL and its "vMd5"."""
    e = json.loads(extra) if extra else {}
    if e.get("vUrl"):
        e["vMd5"] = file_md5(e["vUrl"], e.get("vMd5", ""))
        e["vUrl"] = url(e["vUrl"])
    return json.dumps(e)

def ep_fetch_resource(r):
    res = S["resources"]
    if as_int(r, "version") >= res["version"]:
        return {"version": res["version"], "resources": None}
    items = [dict({k: v for k, v in x.items() if k != "files"}, imgUrl=url(x.get("imgUrl")),
                  resourceUrl=url(x.get("resourceUrl")), extra=extra_urls(x.get("extra")),
                  imgMd5=file_md5(x.get("imgUrl"), x.get("imgMd5", "")),
                  resourceMd5=file_md5(x.get("resourceUrl"), x.get("resourceMd5", "")))
             for x in res["items"]]
    return {"version": res["version"], "resources": items}

def ep_activity_entry(r):
    if r.get("watchId"):
        vloger(r["watchId"], True)
    for a in S["activities"]:  # the first activity not expired and allowing this app version
        expired = int(a.get("expireTime") or now_ms() + DAY_MS) <= now_ms()
        if not expired and (not r.get("version") or vcmp(r["version"], a.get("minVersion")) >= 0):
            return {"minVersion": a.get("minVersion", ""), "entryPic": url(a.get("entryPic")),
                    "index": a.get("index", -1), "activityId": a["activityId"]}
    return None

def ep_activity_info(r):
    watch = r.get("watchId") or ""
    a = next((x for x in S["activities"] if x["activityId"] == as_int(r, "activityId")), None)
    if a is None:
        raise ApiError("000003", "activity not found")
    topics, total = page(a.get("topics", []), r)
    return {"activityId": a["activityId"], "banner": url(a.get("banner")), "totalPage": total,
            "topics": [topic_json(a, t, watch) for t in topics]}

def ep_get_reward(r):
    watch = need(r, "watchId")
    a, t = find_topic(as_int(r, "activityId", -1), as_int(r, "topicId"))
    if t is None:
        raise ApiError("000003", "topic not found")
    p = participation(watch, t["topicId"])
    if p is not None and p["prizeStatus"] == 2:
        raise ApiError("000006", "reward already received")
    if expired(t):
        raise ApiError("000008", "topic expired")
    if p is None or p["prizeStatus"] != 1:
        raise ApiError("000007", "topic not completed yet")
    p["prizeStatus"] = 2
    rw = {"id": next_id("reward"), "watchId": watch, "activityId": a["activityId"],
          "topicId": t["topicId"], "receiveTime": now_ms()}
    S["rewards"].append(rw)
    return {"activityId": a["activityId"], "topicId": t["topicId"], "prizes": prizes_json(t),
            "receiveTime": rw["receiveTime"]}

def ep_get_vloger(r):
    # type 1 is the watch asking for itself (created on first use); other types look up an author
    return account_json(vloger(need(r, "vlogerId"), as_int(r, "type") == 1))

P = "/vlog-service/"
ROUTES = {
    P + "vlog/search": ep_search,
    P + "interaction/like": ep_like,
    P + "interaction/cancelLike": ep_cancel_like,
    P + "interaction/biu": ep_biu,
    P + "interaction/openEgg": ep_open_egg,
    P + "vlog/remindParentPush": ep_remind_parent,
    P + "vlog/searchByVloger": ep_search_by_vloger,
    P + "mainPage/getMyLikeOrderByTime": ep_my_likes,
    P + "mainPage/getMyBiuOrderByTime": ep_my_bius,
    P + "mainPage/getMyNotice": ep_my_notices,
    P + "vlog/delVideos": ep_delete,
    P + "interaction/exchange": ep_exchange,
    P + "tipOff/submit": ep_tip_off,
    P + "interaction/vlogBiuRecord": ep_biu_record,
    P + "mainPage/updateVloger": ep_update_vloger,
    P + "file/token/icon": ep_icon_token,
    P + "vlog/getSimpleVlog": ep_simple_vlog,
    P + "file/token/video": ep_video_token,
    P + "vlog/public": ep_publish,
    P + "vlog/fetchResource": ep_fetch_resource,
    P + "activity/activityEntry": ep_activity_entry,
    P + "activity/activityInfo": ep_activity_info,
    P + "activity/getReward": ep_get_reward,
    P + "mainPage/getVloger": ep_get_vloger,
}
CALLER_FIELDS = ("watchId", "liker", "likee", "vlogerId", "currentWatchId", "tipOffer")

def check_rate(path, r, client):
    caller = next((str(r[f]) for f in CALLER_FIELDS if r.get(f)), client)
    t = time.monotonic()
    recent = [x for x in RATE.get((path, caller), []) if t - x < 1.0] + [t]
    RATE[(path, caller)] = recent
    if len(recent) > RATE_LIMIT:
        raise ApiError("001002", "requests too frequent")

# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, status, body, ctype="application/json; charset=utf-8", headers=()):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def read_body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            data = b""
            while True:
                n = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if n == 0:
                    while self.rfile.readline().strip():
                        pass
                    return data
                data += self.rfile.read(n)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        path = urllib.parse.urlsplit(self.path).path
        if path == "/health":
            return self.send(200, b"ok", "text/plain")
        if path == P + "web/page":
            return self.web_page(urllib.parse.parse_qs(urllib.parse.urlsplit(self.path).query))
        if not path.startswith("/files/"):
            return self.send(404, {"error": "not found"})
        key = urllib.parse.unquote(path[len("/files/"):])
        with LOCK:
            data = FILES.get(key)
        if data is None and media_path(key):
            with open(media_path(key), "rb") as f:
                data = f.read()
        if data is None:
            return self.send(404, {"error": "no such file"})
        ctype = mimetypes.guess_type(key)[0] or "application/octet-stream"
        rng = self.headers.get("Range") or ""
        if rng.startswith("bytes=") and "," not in rng and data:
            start, _, end = rng[6:].partition("-")
            if start:
                first, last = int(start), min(int(end) if end else len(data) - 1, len(data) - 1)
            else:
                first, last = max(0, len(data) - int(end or 0)), len(data) - 1
            if first > last:
                return self.send(416, b"", ctype, [("Content-Range", f"bytes */{len(data)}")])
            return self.send(206, data[first:last + 1], ctype, [
                ("Content-Range", f"bytes {first}-{last}/{len(data)}"), ("Accept-Ranges", "bytes")])
        return self.send(200, data, ctype, [("Accept-Ranges", "bytes")])

    do_HEAD = do_GET

    def do_POST(self):
        parts = urllib.parse.urlsplit(self.path)
        body = self.read_body()
        CTX.base = "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
        if parts.path == "/files/upload":
            return self.upload(urllib.parse.parse_qs(parts.query), body)
        fn = ROUTES.get(parts.path)
        if fn is None:
            return self.send(404, {"code": "000404", "desc": "no such endpoint", "data": None})
        try:
            r = json.loads(body or b"{}")
            if not isinstance(r, dict):
                raise ValueError("body is not a JSON object")
        except ValueError as e:
            return self.send(200, {"code": "000002", "desc": f"bad JSON body: {e}", "data": None})
        try:
            with LOCK:
                check_rate(parts.path, r, self.client_address[0])
                data = fn(r)
            self.send(200, {"code": OK, "desc": "success", "data": data})
        except ApiError as e:
            self.send(200, {"code": e.code, "desc": e.desc, "data": None})
        except (TypeError, ValueError, KeyError, AttributeError) as e:  # fields of the wrong type
            self.send(200, {"code": "000002", "desc": f"bad request: {e!r}", "data": None})

    def web_page(self, qs):
        try:
            title, text = WEB_PAGES[int((qs.get("webType") or [""])[0])]
        except (KeyError, ValueError):
            return self.send(404, b"<html><body><h1>404 no page for this web type</h1></body></html>",
                             "text/html; charset=utf-8")
        page = f"<html><head><title>{title}</title></head><body><h1>{title}</h1><p>{text}</p></body></html>"
        return self.send(200, page.encode("utf-8"), "text/html; charset=utf-8")

    def upload(self, qs, body):
        token, key = (qs.get("token") or [""])[0], (qs.get("key") or [""])[0]
        with LOCK:
            t = TOKENS.get(token)
            if not key or t is None or t["expires"] < now_ms() or key not in t["keys"]:
                return self.send(401, {"error": "bad token"})
            FILES[key] = body
        return self.send(200, {"key": key, "hash": hashlib.md5(body).hexdigest()})

def main():
    ap = argparse.ArgumentParser(description="stand-in vlog-service for the app")
    ap.add_argument("--port", type=int, default=18080, help="0 picks a free port")
    ap.add_argument("--port-file", help="write the bound port to this file")
    ap.add_argument("--seed", default=os.path.join(HERE, "seed.json"), help="seed state JSON")
    args = ap.parse_args()
    load_state(args.seed)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    port = server.server_address[1]
    if args.port_file:
        with open(args.port_file, "w") as f:
            f.write(str(port))
    print(f"vlog-service listening on 127.0.0.1:{port}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass

if __name__ == "__main__":
    main()
