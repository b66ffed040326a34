-- APFT scoring tables read by storage/ApftDbHelper (asset database/APFT_DB.db).
-- Rebuild, from the project root: rm -f src/main/assets/database/APFT_DB.db && sqlite3 src/main/assets/database/APFT_DB.db < tools/APFT_DB.sql
--
-- Points columns are named as util.Group.getGroup names them: the sex ("m", "f"; "mf" for
-- sit-ups, scored alike for both) and the first age of the group: 17-21, 22-26, 27-31, 32-36,
-- 37-41, 42-46, 47-51, 52-56, 57-61, 62 and over.
-- The standards below are the published APFT ones: `best` scores 100 points and `pass` 60, in
-- repetitions or in 2-mile run times. Points are linear between them, rounded, and go on at the
-- same slope below 60 down to the first value that scores 0; a group's cell is NULL past that.
-- Run times are listed every 6 seconds; the alternate aerobic events are go/no-go against the
-- slowest passing time of each group (in seconds).

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TEMP TABLE std (event, g, best, pass);
WITH age(i, a) AS (SELECT key, value FROM json_each('[17,22,27,32,37,42,47,52,57,62]')),
src(event, sex, best, pass) AS (VALUES
    ('PushUp', 'm', '[71,75,77,75,73,66,59,56,53,50]', '[42,40,39,36,34,30,25,20,18,16]'),
    ('PushUp', 'f', '[42,46,50,45,40,37,34,31,28,26]', '[19,17,17,15,13,12,10,9,8,7]'),
    ('SitUp', 'mf', '[78,80,82,76,76,72,66,66,64,63]', '[53,50,45,44,42,40,35,30,28,26]'),
    ('Run2Mile', 'm', '["13:00","13:00","13:18","13:18","13:36","14:06","14:24","14:42","15:18","15:42"]',
                      '["15:54","16:36","17:00","17:42","18:18","18:42","19:30","19:48","19:54","20:00"]'),
    ('Run2Mile', 'f', '["15:36","15:36","15:48","15:54","17:00","17:24","17:36","19:00","19:42","20:00"]',
                      '["18:54","19:36","20:30","21:42","22:42","23:18","24:00","24:24","24:48","25:00"]'),
    ('swim', 'm', NULL, '["20:00","20:30","21:00","21:30","22:00","22:30","23:00","24:00","24:30","25:00"]'),
    ('swim', 'f', NULL, '["21:00","21:30","22:00","22:30","23:00","23:30","24:00","25:00","25:30","26:00"]'),
    ('cycle', 'm', NULL, '["24:00","24:30","25:00","25:30","26:00","27:00","28:00","30:00","31:00","32:00"]'),
    ('cycle', 'f', NULL, '["25:00","25:30","26:00","26:30","27:00","28:00","30:00","32:00","33:00","34:00"]'),
    ('walk', 'm', NULL, '["34:00","34:30","35:00","35:30","36:00","36:30","37:00","37:30","38:00","38:30"]'),
    ('walk', 'f', NULL, '["37:00","37:30","38:00","38:30","39:00","39:30","40:00","40:30","41:00","41:30"]'))
INSERT INTO std
SELECT event, g, iif(b LIKE '%:%', substr(b, 1, 2) * 60 + substr(b, 4), b),
       iif(p LIKE '%:%', substr(p, 1, 2) * 60 + substr(p, 4), p)
FROM (SELECT event, sex || a AS g, json_extract(best, '$[' || i || ']') AS b,
             json_extract(pass, '$[' || i || ']') AS p FROM src, age);

CREATE TEMP TABLE n AS WITH RECURSIVE c(x) AS (SELECT 0 UNION ALL SELECT x + 1 FROM c WHERE x < 2400) SELECT x FROM c;

-- Repetitions run from 0 up to the event's highest `best`; run times every 6 s from its lowest.
-- d is one step towards `best`, so q is the points of the next better value: a row is listed
-- for a group while q is above 0, and no repetitions score 0. Aerobic rows hold the passing
-- time itself, at x = 0.
CREATE TEMP VIEW pts AS
SELECT event, g, x, CASE WHEN x = 0 THEN 0 WHEN q > 0 THEN CAST(min(100, max(0, round(p))) AS INTEGER) END AS p
FROM (SELECT event, g, x, 100 - 40.0 * (x - best) / (pass - best) AS p,
             100 - 40.0 * (x - d - best) / (pass - best) AS q
      FROM (SELECT *, iif(pass < best, -1, 6) AS d,
                   (SELECT iif(pass < best, 0, min(best)) FROM std s WHERE s.event = std.event) AS lo,
                   (SELECT iif(pass < best, max(best), 2400) FROM std s WHERE s.event = std.event) AS hi
            FROM std WHERE best IS NOT NULL) JOIN n ON x BETWEEN lo AND hi AND x % d = 0)
UNION ALL SELECT event, g, 0, pass FROM std WHERE best IS NULL;

CREATE TEMP VIEW wide AS SELECT event, x,
    max(p) FILTER (WHERE g = 'm17') m17, max(p) FILTER (WHERE g = 'm22') m22,
    max(p) FILTER (WHERE g = 'm27') m27, max(p) FILTER (WHERE g = 'm32') m32,
    max(p) FILTER (WHERE g = 'm37') m37, max(p) FILTER (WHERE g = 'm42') m42,
    max(p) FILTER (WHERE g = 'm47') m47, max(p) FILTER (WHERE g = 'm52') m52,
    max(p) FILTER (WHERE g = 'm57') m57, max(p) FILTER (WHERE g = 'm62') m62,
    max(p) FILTER (WHERE g = 'f17') f17, max(p) FILTER (WHERE g = 'f22') f22,
    max(p) FILTER (WHERE g = 'f27') f27, max(p) FILTER (WHERE g = 'f32') f32,
    max(p) FILTER (WHERE g = 'f37') f37, max(p) FILTER (WHERE g = 'f42') f42,
    max(p) FILTER (WHERE g = 'f47') f47, max(p) FILTER (WHERE g = 'f52') f52,
    max(p) FILTER (WHERE g = 'f57') f57, max(p) FILTER (WHERE g = 'f62') f62,
    max(p) FILTER (WHERE g = 'mf17') mf17, max(p) FILTER (WHERE g = 'mf22') mf22,
    max(p) FILTER (WHERE g = 'mf27') mf27, max(p) FILTER (WHERE g = 'mf32') mf32,
    max(p) FILTER (WHERE g = 'mf37') mf37, max(p) FILTER (WHERE g = 'mf42') mf42,
    max(p) FILTER (WHERE g = 'mf47') mf47, max(p) FILTER (WHERE g = 'mf52') mf52,
    max(p) FILTER (WHERE g = 'mf57') mf57, max(p) FILTER (WHERE g = 'mf62') mf62
FROM pts GROUP BY event, x HAVING count(p) > 0 ORDER BY event, x;

CREATE TABLE PushUp AS SELECT CAST(x AS INTEGER) AS repetitions, m17, m22, m27, m32, m37, m42, m47, m52, m57, m62,
    f17, f22, f27, f32, f37, f42, f47, f52, f57, f62 FROM wide WHERE event = 'PushUp';
CREATE TABLE SitUp AS SELECT CAST(x AS INTEGER) AS repetitions, mf17, mf22, mf27, mf32, mf37, mf42, mf47, mf52, mf57, mf62
    FROM wide WHERE event = 'SitUp';
CREATE TABLE Run2Mile AS SELECT CAST(x AS INTEGER) AS seconds, m17, m22, m27, m32, m37, m42, m47, m52, m57, m62,
    f17, f22, f27, f32, f37, f42, f47, f52, f57, f62 FROM wide WHERE event = 'Run2Mile';
CREATE TABLE aerobic AS SELECT event AS activity, m17, m22, m27, m32, m37, m42, m47, m52, m57, m62,
    f17, f22, f27, f32, f37, f42, f47, f52, f57, f62 FROM wide WHERE event IN ('swim', 'cycle', 'walk');
