#!/usr/bin/env python3
"""Builds src/main/assets/font/Quran_Combine.otf, the SQLite database that DBAdapter copies into
the app's databases folder on first start (a database under a font's name).

Sources, from the npm registry (installed outside the repo):
  quran-json 3.1.2 (CC BY-SA 4.0): Uthmani text, surah names, translations
  quran-meta 6.0.17 (MIT): juz, hizb and quarter of each ayah,
    read through node

    npm install --prefix /tmp/qsrc quran-json@3.1.2 quran-meta@6.0.17
    python3 src/main/database/build_quran_db.py [/tmp/qsrc/node_modules]

The same packages give the same file.
"""
import json
import math
import os
import sqlite3
import subprocess
import sys
import unicodedata

HERE = os.path.dirname(os.path.abspath(__file__))
MAIN = os.path.dirname(HERE)
OUT = os.path.join(MAIN, "assets/font/Quran_Combine.otf")
RAW = os.path.join(MAIN, "res/raw/urdu_13_latest.sql")  # CREATE statements of urdu_13_latest

LINES = 13        # lines on a page of the Urdu 13-line script
WIDTH = 26        # letters and spaces a text line holds at most: the page view shows a line whole
                  # at 1x, up to 22sp in the shipped Arabic font, on a 360dp-wide screen
FIRST_WIDTH = 20  # the same on pages 1 and 2, which the page view shows larger (up to 30sp)
BLOCKS = 4        # surah blocks a page view shows
RECITER = "Saad Al-Ghamdi"
AUDIO_URL = "http://content-server.example:1337/audio/saad-al-ghamdi/%03d%03d.mp3"
# Translator -> quran-json file and field. "Yusuf Ali" is the app's built-in default;
# quran-json has no Yusuf Ali text, so its English (Saheeh International) stands in under that
# name. The others carry the file names the app downloads (QADataSource.getReciterDBName), and
# the stub server serves them from here.
TRANSLATIONS = [
    ("Yusuf Ali", "quran_en.json", "translation"),
    ("en.sahih", "quran_en.json", "translation"),
    ("en.transliteration", "quran_transliteration.json", "transliteration"),
    ("es.garcia", "quran_es.json", "translation"),
    ("fr.hamidullah", "quran_fr.json", "translation"),
    ("id.indonesian", "quran_id.json", "translation"),
    ("tr.diyanet", "quran_tr.json", "translation"),
    ("ur.maududi", "quran_ur.json", "translation"),
]

# a removed record keeps the columns of a memorization record
RECORD_COLUMNS = """(id INTEGER PRIMARY KEY AUTOINCREMENT, completed INTEGER DEFAULT 0,
    surah INTEGER DEFAULT 0, startAayah INTEGER DEFAULT 0, endAayah INTEGER DEFAULT 0,
    hasnatPoints INTEGER DEFAULT 0, startIndex INTEGER DEFAULT 0, endIndex INTEGER DEFAULT 0,
    startPageNum INTEGER DEFAULT 0, endPageNum INTEGER DEFAULT 0, quranType INTEGER DEFAULT 0,
    startTextId INTEGER DEFAULT 0, endTextId INTEGER DEFAULT 0, readingmode INTEGER DEFAULT 0,
    quranDesign INTEGER DEFAULT 0, startTime INTEGER DEFAULT 0, endTime INTEGER DEFAULT 0,
    syncState INTEGER DEFAULT 0)"""
USER_TABLES = """
CREATE TABLE MemorizationRecord %s;
CREATE TABLE RemovedMemorizationRecord %s;
CREATE TABLE AyahMemorizationRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, surah INTEGER,
    ayah INTEGER, memorized_at INTEGER);
CREATE TABLE UserLessons (id INTEGER PRIMARY KEY AUTOINCREMENT, completed INTEGER DEFAULT 0,
    surah INTEGER DEFAULT 0, startAayah INTEGER DEFAULT 0, endAayah INTEGER DEFAULT 0,
    startIndex INTEGER DEFAULT 0, endIndex INTEGER DEFAULT 0, startPageNum INTEGER DEFAULT 0,
    endPageNum INTEGER DEFAULT 0, hasnatPoints INTEGER DEFAULT 0, removed INTEGER DEFAULT 0,
    createdAt INTEGER DEFAULT 0, syncState INTEGER DEFAULT 0, quranType INTEGER DEFAULT 0,
    quranDesign INTEGER DEFAULT 0, startTextId INTEGER DEFAULT 0, endTextId INTEGER DEFAULT 0);
""" % (RECORD_COLUMNS, RECORD_COLUMNS)


def load(modules):
    quran = json.load(open(os.path.join(modules, "quran-json/dist/quran.json"), encoding="utf-8"))
    script = ("import * as h from 'quran-meta/hafs'; const out = [];"
              "for (let i = 1; i <= h.meta.numAyahs; i++) { const m = h.getAyahMeta(i);"
              " out.push([m.surah, m.ayah, m.juz, m.hizbId, m.rubAlHizbId]); }"
              "console.log(JSON.stringify(out));")
    meta = json.loads(subprocess.check_output(["node", "--input-type=module", "-e", script],
                                              cwd=os.path.dirname(os.path.abspath(modules))))
    return quran, {(s, a): (juz, hizb, quarter) for s, a, juz, hizb, quarter in meta}


def width(word):
    """Room a word takes on a line: its letters and a space (marks take none)."""
    return 1 + sum(1 for c in word if unicodedata.category(c) != "Mn")


def layout(quran, meta):
    """Rows (Juz, Surah, Aayah, PageNum, LineNum, Text, Tag, Quarter) of the 13-line script. The
    words flow onto lines of up to WIDTH and pages of LINES lines, one row per ayah on a line; the
    ayah's number ends its last row between U+FD3F and U+FD3E. A surah opens with its heading
    (Tag 1) and bismillah (Tag 2) on a line each, with no Aayah (NULL): the line view's GROUP BY
    orders them before ayah 1 and reads them as 0, and the page view's ayah numbers leave them out.
    Al-Fatihah, whose bismillah is its ayah 1, and At-Tawbah have no
    bismillah row. Al-Fatihah has page 1 and Al-Baqarah starts page 2; a surah starts a new page
    when its opening lines don't fit or the page already holds BLOCKS blocks."""
    bismillah = quran[0]["verses"][0]["text"]
    rows, line, at = [], [], {"page": 0, "line": LINES, "blocks": 0}

    def next_line():
        if at["line"] == LINES:
            at["page"], at["line"], at["blocks"] = at["page"] + 1, 0, 1
        at["line"] += 1

    def flush():
        next_line()
        for ayah in dict.fromkeys(a for _, a in line):
            juz, s, a, quarter = ayah
            rows.append((juz, s, a, at["page"], at["line"], " ".join(w for w, x in line if x == ayah), 0, quarter))
        line.clear()

    for surah in quran:
        s = surah["id"]
        juz, _, quarter = meta[(s, 1)]
        opening = [("\u0633\u0648\u0631\u0629 " + surah["name"], 1)]  # "Surah <Arabic name>"
        if s not in (1, 9):
            opening.append((bismillah, 2))
        if s <= 2 or LINES - at["line"] <= len(opening) or at["blocks"] == BLOCKS:
            at["page"], at["line"], at["blocks"] = at["page"] + 1, 0, 0
        at["blocks"] += 1
        for text, tag in opening:
            next_line()
            rows.append((juz, s, None, at["page"], at["line"], text, tag, quarter))
        for v in surah["verses"]:
            a = v["id"]
            juz, _, quarter = meta[(s, a)]
            number = "".join(chr(0x660 + int(d)) for d in str(a))
            words = v["text"].split()
            words[-1] += " \ufd3f%s\ufd3e" % number
            for w in words:
                room = FIRST_WIDTH if at["page"] + (at["line"] == LINES) <= 2 else WIDTH
                if line and sum(width(x) for x, _ in line) + width(w) > room + 1:
                    flush()
                line.append((w, (juz, s, a, quarter)))
        flush()
    return rows


def build(modules):
    quran, meta = load(modules)
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    db.executescript("PRAGMA page_size = 4096;"
                     "CREATE TABLE android_metadata (locale TEXT);"
                     "INSERT INTO android_metadata VALUES ('en_US');"
                     "CREATE TABLE PickerTable_Urdu13 (Juz INTEGER, Surah INTEGER, Aaaya INTEGER, "
                     "SurahName TEXT, PageNum INTEGER, Hizb INTEGER);"
                     "CREATE TABLE 'Verses_Quran-1' (Tag INTEGER, PageNum INTEGER, Juz INTEGER, "
                     "Surah INTEGER, Aayah INTEGER, LineNum INTEGER, Text TEXT, Quarter INTEGER);"
                     "CREATE TABLE Translation_Urdu13 (Surah INTEGER, Aayah INTEGER, text TEXT, Translator TEXT);"
                     # for the max(Aayah) per surah that the statistics read
                     "CREATE INDEX Translation_Urdu13_surah ON Translation_Urdu13 (Surah, Aayah);"
                     "CREATE TABLE Audio_Quran (Surah INTEGER, Aayah INTEGER, PageNum INTEGER, Url TEXT, "
                     "FilePath TEXT DEFAULT '', Downloaded INTEGER DEFAULT 0, Reciter TEXT);" + USER_TABLES)
    with open(RAW, encoding="utf-8") as f:
        for statement in f.read().splitlines():
            db.execute(statement)
    ayahs = [(s["id"], v["id"], s["transliteration"]) for s in quran for v in s["verses"]]
    rows = layout(quran, meta)
    page = {}  # the page each ayah starts on
    for row in reversed(rows):
        page[row[1:3]] = row[3]
    db.executemany("INSERT INTO PickerTable_Urdu13 VALUES (?,?,?,?,?,?)",
                   [(meta[(s, a)][0], s, a, name, page[(s, a)], meta[(s, a)][1]) for s, a, name in ayahs])
    db.executemany("INSERT INTO urdu_13_latest (Juz, Surah, Aayah, PageNum, LineNum, Text, Tag, Quarter) "
                   "VALUES (?,?,?,?,?,?,?,?)", rows)
    # fetchAyahIndexForLineByLineStyle reads PageNum, Surah and Aayah only: one row per item of the
    # line view, on the page the item starts on, no text; the heading and bismillah stand at Aayah
    # -1 and -2 there, which its COUNT counts and its GROUP BY keeps apart
    db.execute("INSERT INTO 'Verses_Quran-1' (Tag, PageNum, Juz, Surah, Aayah, LineNum, Quarter) "
               "SELECT Tag, MIN(PageNum), Juz, Surah, IFNULL(Aayah, -Tag), MIN(LineNum), Quarter FROM urdu_13_latest "
               "GROUP BY Surah, Aayah, Tag ORDER BY MIN(rowid)")
    for translator, name, field in TRANSLATIONS:
        source = json.load(open(os.path.join(modules, "quran-json/dist", name), encoding="utf-8"))
        db.executemany("INSERT INTO Translation_Urdu13 VALUES (?,?,?,?)",
                       [(s["id"], v["id"], v[field], translator) for s in source for v in s["verses"]])
    # getMinAayahNumber counts the default translator's rows before a surah, and the line view
    # takes two of them for each earlier surah's heading and bismillah: each surah has both, at
    # Aayah 0 (At-Tawbah's second is empty, as it has no bismillah)
    english = json.load(open(os.path.join(modules, "quran-json/dist/quran_en.json"), encoding="utf-8"))
    db.executemany("INSERT INTO Translation_Urdu13 VALUES (?,0,?,?)",
                   [(s["id"], text, TRANSLATIONS[0][0]) for s in english
                    for text in (s["translation"], "" if s["id"] == 9 else english[0]["verses"][0]["translation"])])
    db.executemany("INSERT INTO Audio_Quran VALUES (?,?,?,?,'',0,?)",
                   [(s, a, page[(s, a)], AUDIO_URL % (s, a), RECITER) for s, a, _ in ayahs])
    db.commit()
    db.execute("PRAGMA user_version = 1")
    db.execute("VACUUM")
    db.close()
    return OUT


if __name__ == "__main__":
    print(build(sys.argv[1] if len(sys.argv) > 1 else "/tmp/qsrc/node_modules"))
