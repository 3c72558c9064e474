#!/usr/bin/env python3
"""Builds src/main/assets/font/Quran_Combine.otf, the SQLite database that DBAdapter copies into
the app's databases folder on first start (a database under a font's name).

Sources, from the npm registry (installed outside the repo):
  quran-json 3.1.2 (CC BY-SA 4.0): Uthmani text, surah names, translations
  quran-meta 6.0.17 (MIT): juz, hizb, quarter and page (15-line Madina mushaf) of each ayah,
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
WIDTH = 60        # letters and spaces a text line aims at; a full page's text is spread over
                  # the lines left by its headings
HEAD, BISMI = -2, -1  # Aayah of the surah heading (Tag 1) and bismillah (Tag 2) rows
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

USER_TABLES = """
CREATE TABLE MemorizationRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, completed INTEGER DEFAULT 0,
    surah INTEGER DEFAULT 0, startAayah INTEGER DEFAULT 0, endAayah INTEGER DEFAULT 0,
    hasnatPoints INTEGER DEFAULT 0, startIndex INTEGER DEFAULT 0, endIndex INTEGER DEFAULT 0,
    startPageNum INTEGER DEFAULT 0, endPageNum INTEGER DEFAULT 0, quranType INTEGER DEFAULT 0,
    startTextId INTEGER DEFAULT 0, endTextId INTEGER DEFAULT 0, readingmode INTEGER DEFAULT 0,
    quranDesign INTEGER DEFAULT 0, startTime INTEGER DEFAULT 0, endTime INTEGER DEFAULT 0,
    syncState INTEGER DEFAULT 0);
CREATE TABLE RemovedMemorizationRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, completed INTEGER DEFAULT 0,
    surah INTEGER DEFAULT 0, startAayah INTEGER DEFAULT 0, endAayah INTEGER DEFAULT 0,
    hasnatPoints INTEGER DEFAULT 0, startIndex INTEGER DEFAULT 0, endIndex INTEGER DEFAULT 0,
    startPageNum INTEGER DEFAULT 0, endPageNum INTEGER DEFAULT 0, quranType INTEGER DEFAULT 0,
    startTextId INTEGER DEFAULT 0, endTextId INTEGER DEFAULT 0, readingmode INTEGER DEFAULT 0,
    quranDesign INTEGER DEFAULT 0, startTime INTEGER DEFAULT 0, endTime INTEGER DEFAULT 0,
    syncState INTEGER DEFAULT 0);
CREATE TABLE AyahMemorizationRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, surah INTEGER,
    ayah INTEGER, memorized_at INTEGER);
CREATE TABLE UserLessons (id INTEGER PRIMARY KEY AUTOINCREMENT, completed INTEGER DEFAULT 0,
    surah INTEGER DEFAULT 0, startAayah INTEGER DEFAULT 0, endAayah INTEGER DEFAULT 0,
    startIndex INTEGER DEFAULT 0, endIndex INTEGER DEFAULT 0, startPageNum INTEGER DEFAULT 0,
    endPageNum INTEGER DEFAULT 0, hasnatPoints INTEGER DEFAULT 0, removed INTEGER DEFAULT 0,
    createdAt INTEGER DEFAULT 0, syncState INTEGER DEFAULT 0, quranType INTEGER DEFAULT 0,
    quranDesign INTEGER DEFAULT 0, startTextId INTEGER DEFAULT 0, endTextId INTEGER DEFAULT 0);
"""


def load(modules):
    quran = json.load(open(os.path.join(modules, "quran-json/dist/quran.json"), encoding="utf-8"))
    script = ("import * as h from 'quran-meta/hafs'; const out = [];"
              "for (let i = 1; i <= h.meta.numAyahs; i++) { const m = h.getAyahMeta(i);"
              " out.push([m.surah, m.ayah, m.juz, m.hizbId, m.rubAlHizbId, m.page]); }"
              "console.log(JSON.stringify(out));")
    meta = json.loads(subprocess.check_output(["node", "--input-type=module", "-e", script],
                                              cwd=os.path.dirname(os.path.abspath(modules))))
    return quran, {(s, a): (juz, hizb, quarter, page) for s, a, juz, hizb, quarter, page in meta}


def width(word):
    """Room a word takes on a line: its letters and a space (marks take none)."""
    return 1 + sum(1 for c in word if unicodedata.category(c) != "Mn")


def split_lines(words, n):
    """Splits words into n lines of about equal width."""
    total = sum(width(w) for w, _ in words)
    lines, line, done = [], [], 0
    for w, ayah in words:
        target = total * (len(lines) + 1) / n
        if line and len(lines) < n - 1 and done + width(w) / 2 > target:
            lines.append(line)
            line = []
        line.append((w, ayah))
        done += width(w)
    return lines + [line]


def layout(quran, meta):
    """Rows (Juz, Surah, Aayah, PageNum, LineNum, Text, Tag, Quarter) of the 13-line script. Each
    ayah stays on its quran-meta page. A surah's heading and bismillah (none for surah 9) take a
    line each; the text between them is spread over the lines left, one row per ayah on a line,
    and the ayah's number ends its last row between U+FD3F and U+FD3E."""
    bismillah = quran[0]["verses"][0]["text"]
    pages = {}
    for surah in quran:
        s = surah["id"]
        for v in surah["verses"]:
            a = v["id"]
            juz, _, quarter, page = meta[(s, a)]
            blocks = pages.setdefault(page, [])
            if a == 1:
                heading = "\u0633\u0648\u0631\u0629 " + surah["name"]  # "Surah <Arabic name>"
                blocks.append((juz, s, HEAD, heading, 1, quarter))
                if s != 9:
                    blocks.append((juz, s, BISMI, bismillah, 2, quarter))
                blocks.append([])
            elif not blocks:
                blocks.append([])
            number = "".join(chr(0x660 + int(d)) for d in str(a))
            words = v["text"].split()
            words[-1] += " \ufd3f%s\ufd3e" % number
            blocks[-1] += [(w, (juz, s, a, quarter)) for w in words]
    rows = []
    for page in sorted(pages):
        blocks = pages[page]
        texts = [b for b in blocks if isinstance(b, list)]
        need = [math.ceil(sum(width(w) for w, _ in t) / WIDTH) for t in texts]
        free = LINES - (len(blocks) - len(texts))
        while sum(need) > free:  # take a line from the text that stays narrowest without it
            i = min((i for i in range(len(need)) if need[i] > 1),
                    key=lambda i: sum(width(w) for w, _ in texts[i]) / (need[i] - 1))
            need[i] -= 1
        line = 0
        for b in blocks:
            if not isinstance(b, list):
                line += 1
                rows.append(b[:3] + (page, line) + b[3:])
                continue
            for words in split_lines(b, need.pop(0)):
                line += 1
                for ayah in dict.fromkeys(a for _, a in words):
                    juz, s, a, quarter = ayah
                    rows.append((juz, s, a, page, line, " ".join(w for w, x in words if x == ayah), 0, quarter))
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
    db.executemany("INSERT INTO PickerTable_Urdu13 VALUES (?,?,?,?,?,?)",
                   [(meta[(s, a)][0], s, a, name, meta[(s, a)][3], meta[(s, a)][1]) for s, a, name in ayahs])
    db.executemany("INSERT INTO urdu_13_latest (Juz, Surah, Aayah, PageNum, LineNum, Text, Tag, Quarter) "
                   "VALUES (?,?,?,?,?,?,?,?)", layout(quran, meta))
    # fetchAyahIndexForLineByLineStyle reads PageNum, Surah and Aayah only: one row per item, no text
    db.execute("INSERT INTO 'Verses_Quran-1' (Tag, PageNum, Juz, Surah, Aayah, LineNum, Quarter) "
               "SELECT Tag, PageNum, Juz, Surah, Aayah, MIN(LineNum), Quarter FROM urdu_13_latest "
               "GROUP BY PageNum, Surah, Aayah ORDER BY MIN(rowid)")
    for translator, name, field in TRANSLATIONS:
        source = json.load(open(os.path.join(modules, "quran-json/dist", name), encoding="utf-8"))
        db.executemany("INSERT INTO Translation_Urdu13 VALUES (?,?,?,?)",
                       [(s["id"], v["id"], v[field], translator) for s in source for v in s["verses"]])
    db.executemany("INSERT INTO Audio_Quran VALUES (?,?,?,?,'',0,?)",
                   [(s, a, meta[(s, a)][3], AUDIO_URL % (s, a), RECITER) for s, a, _ in ayahs])
    db.commit()
    db.execute("PRAGMA user_version = 1")
    db.execute("VACUUM")
    db.close()
    return OUT


if __name__ == "__main__":
    print(build(sys.argv[1] if len(sys.argv) > 1 else "/tmp/qsrc/node_modules"))
