CREATE TABLE urdu_13_latest (Juz INTEGER, Surah INTEGER, Aayah INTEGER, PageNum INTEGER, LineNum INTEGER, Text TEXT, Tag INTEGER, Quarter INTEGER);
CREATE INDEX urdu_13_latest_page_line ON urdu_13_latest (PageNum, LineNum);
