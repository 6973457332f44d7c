-- Seed of the norms database served by stubs/update_server.py (built with sqlite3 at its start).
-- png(w, h, 'rrggbb') is a function the server provides: base64 of a solid-colour PNG.

CREATE TABLE cfg (key TEXT PRIMARY KEY, val TEXT);
INSERT INTO cfg VALUES
 ('data_version', '1714564800'),
 ('list_date', '2024-05-01'),
 ('extra_text', 'Normy i skale – dane z maja 2024'),
 ('show_admod', '0');

CREATE TABLE ns_c (id INTEGER PRIMARY KEY, name TEXT, descr TEXT);
INSERT INTO ns_c VALUES
 (1, 'Anestezjologia', 'Ocena przed znieczuleniem i w intensywnej terapii'),
 (2, 'Choroby wewnętrzne', 'Normy i klasyfikacje internistyczne'),
 (3, 'Neurologia', 'Ocena stanu świadomości'),
 (4, 'Neonatologia', 'Ocena noworodka'),
 (5, 'Badania laboratoryjne', 'Wartości referencyjne badań krwi');

-- tid: 1 pick one item (ns_tp), 2 scored scale (ns_tr), 3 measured value (ns_fn); kid: 1 norm, 2 scale
CREATE TABLE ns_e (id INTEGER PRIMARY KEY, name TEXT, descr TEXT, referral TEXT, tid INTEGER, kid INTEGER);
INSERT INTO ns_e VALUES
 (1, 'Skala Mallampatiego', 'Przewidywanie trudnej intubacji na podstawie struktur widocznych w jamie ustnej.',
  'Mallampati SR i wsp. Can Anaesth Soc J 1985; 32: 429–434; modyfikacja Samsoon GL, Young JR, 1987.', 1, 2),
 (2, 'Klasyfikacja NYHA niewydolności serca', 'Czynnościowa klasyfikacja niewydolności serca według <b>New York Heart Association</b>.',
  'Wytyczne ESC dotyczące rozpoznania i leczenia niewydolności serca, 2021.', 1, 2),
 (3, 'Skala Glasgow (GCS)', 'Ocena przytomności w trzech kategoriach: <b>otwieranie oczu</b>, <b>odpowiedź słowna</b> i <b>odpowiedź ruchowa</b>. Wynik od 3 do 15 pkt.',
  'Teasdale G, Jennett B. Assessment of coma and impaired consciousness. Lancet 1974; 2: 81–84.', 2, 2),
 (4, 'Skala Apgar', 'Ocena stanu noworodka w 1. i 5. minucie życia: 0–2 pkt za każdą z pięciu cech.',
  'Apgar V. A proposal for a new method of evaluation of the newborn infant. Curr Res Anesth Analg 1953; 32: 260–267.', 2, 2),
 (5, 'Wskaźnik masy ciała (BMI)', 'Masa ciała [kg] podzielona przez kwadrat wzrostu [m], w kg/m<sup>2</sup>.',
  'WHO. Obesity: preventing and managing the global epidemic. Genewa 2000.', 3, 1),
 (6, 'Potas w surowicy (K<sup>+</sup>)', 'Główny kation wewnątrzkomórkowy; zaburzenia stężenia K<sup>+</sup> grożą arytmią.',
  'Interna Szczeklika 2023. Zaburzenia gospodarki potasowej.', 3, 1),
 (7, 'Hemoglobina (Hb)', 'Wartości referencyjne dla dorosłych; zakresy różnią się nieco między laboratoriami.',
  'WHO. Haemoglobin concentrations for the diagnosis of anaemia and assessment of severity, 2011.', 3, 1);

CREATE TABLE ns_ce (cid INTEGER, eid INTEGER);
INSERT INTO ns_ce VALUES (1, 1), (1, 3), (2, 2), (2, 5), (2, 7), (3, 3), (4, 4), (5, 6), (5, 7);

-- Pick one item: ns_tp per element, ns_tpi its items (tpid = ns_tp.id)
CREATE TABLE ns_tp (id INTEGER PRIMARY KEY, eid INTEGER, descr TEXT, header TEXT, result TEXT);
INSERT INTO ns_tp VALUES
 (11, 1, 'Pacjent siedzi, z szeroko otwartymi ustami i wysuniętym językiem, bez fonacji.', 'Widoczne struktury', 'Klasa'),
 (12, 2, 'Wybierz opis najlepiej oddający tolerancję wysiłku chorego.', 'Objawy', 'Klasa NYHA');

CREATE TABLE ns_tpi (id INTEGER PRIMARY KEY, tpid INTEGER, ix INTEGER, descr TEXT, result TEXT);
INSERT INTO ns_tpi VALUES
 (101, 11, 1, 'Podniebienie miękkie, cieśń gardła, języczek, łuki podniebienne', 'Klasa I – przewidywana łatwa intubacja'),
 (102, 11, 2, 'Podniebienie miękkie, cieśń gardła, języczek', 'Klasa II – przewidywana łatwa intubacja'),
 (103, 11, 3, 'Podniebienie miękkie, podstawa języczka', 'Klasa III – możliwa trudna intubacja'),
 (104, 11, 4, 'Tylko podniebienie twarde', 'Klasa IV – przewidywana trudna intubacja'),
 (111, 12, 1, 'Bez ograniczeń: zwykły wysiłek nie powoduje zmęczenia, duszności ani kołatania serca', 'Klasa I'),
 (112, 12, 2, 'Niewielkie ograniczenie: zwykły wysiłek powoduje zmęczenie, duszność lub kołatanie serca', 'Klasa II'),
 (113, 12, 3, 'Znaczne ograniczenie: objawy przy wysiłku mniejszym niż zwykły', 'Klasa III'),
 (114, 12, 4, 'Objawy przy każdej aktywności lub w spoczynku', 'Klasa IV');

-- Scored scale: ns_tr per element, ns_tri items (name = group of which one is chosen,
-- header = heading shown above the group), ns_trr result ranges (bounds inclusive)
CREATE TABLE ns_tr (id INTEGER PRIMARY KEY, eid INTEGER, descr TEXT, header TEXT, result TEXT);
INSERT INTO ns_tr VALUES
 (21, 3, 'Wybierz najlepszą reakcję w każdej kategorii.', 'Kategorie', 'Wynik'),
 (22, 4, 'Oceń każdą z pięciu cech w 1. i 5. minucie.', 'Cechy', 'Wynik');

CREATE TABLE ns_tri (id INTEGER PRIMARY KEY, trid INTEGER, ix INTEGER, name TEXT, header TEXT, descr TEXT, score INTEGER);
INSERT INTO ns_tri VALUES
 (201, 21, 1, 'oczy', 'Otwieranie oczu', 'Spontaniczne', 4),
 (202, 21, 2, 'oczy', 'Otwieranie oczu', 'Na polecenie (na głos)', 3),
 (203, 21, 3, 'oczy', 'Otwieranie oczu', 'Na bodziec bólowy', 2),
 (204, 21, 4, 'oczy', 'Otwieranie oczu', 'Brak reakcji', 1),
 (205, 21, 5, 'mowa', 'Odpowiedź słowna', 'Zorientowany, prawidłowa rozmowa', 5),
 (206, 21, 6, 'mowa', 'Odpowiedź słowna', 'Splątany, zdezorientowany', 4),
 (207, 21, 7, 'mowa', 'Odpowiedź słowna', 'Pojedyncze, niewłaściwe słowa', 3),
 (208, 21, 8, 'mowa', 'Odpowiedź słowna', 'Niezrozumiałe dźwięki', 2),
 (209, 21, 9, 'mowa', 'Odpowiedź słowna', 'Brak reakcji', 1),
 (210, 21, 10, 'ruch', 'Odpowiedź ruchowa', 'Spełnia polecenia', 6),
 (211, 21, 11, 'ruch', 'Odpowiedź ruchowa', 'Lokalizuje bodziec bólowy', 5),
 (212, 21, 12, 'ruch', 'Odpowiedź ruchowa', 'Ucieka od bodźca bólowego', 4),
 (213, 21, 13, 'ruch', 'Odpowiedź ruchowa', 'Nieprawidłowe zgięcie (odkorowanie)', 3),
 (214, 21, 14, 'ruch', 'Odpowiedź ruchowa', 'Wyprost (odmóżdżenie)', 2),
 (215, 21, 15, 'ruch', 'Odpowiedź ruchowa', 'Brak reakcji', 1),
 (221, 22, 1, 'serce', 'Częstość akcji serca', 'Brak', 0),
 (222, 22, 2, 'serce', 'Częstość akcji serca', 'Poniżej 100/min', 1),
 (223, 22, 3, 'serce', 'Częstość akcji serca', '100/min i więcej', 2),
 (224, 22, 4, 'oddech', 'Oddychanie', 'Brak', 0),
 (225, 22, 5, 'oddech', 'Oddychanie', 'Wolny, nieregularny, słaby krzyk', 1),
 (226, 22, 6, 'oddech', 'Oddychanie', 'Regularny, silny krzyk', 2),
 (227, 22, 7, 'napiecie', 'Napięcie mięśniowe', 'Wiotkość', 0),
 (228, 22, 8, 'napiecie', 'Napięcie mięśniowe', 'Obniżone, niewielkie zgięcie kończyn', 1),
 (229, 22, 9, 'napiecie', 'Napięcie mięśniowe', 'Prawidłowe, czynne ruchy', 2),
 (230, 22, 10, 'odruchy', 'Reakcja na bodźce', 'Brak', 0),
 (231, 22, 11, 'odruchy', 'Reakcja na bodźce', 'Grymas', 1),
 (232, 22, 12, 'odruchy', 'Reakcja na bodźce', 'Kichanie, kaszel, płacz', 2),
 (233, 22, 13, 'skora', 'Zabarwienie skóry', 'Sinica lub bladość całego ciała', 0),
 (234, 22, 14, 'skora', 'Zabarwienie skóry', 'Sinica obwodowa (akrocyjanoza)', 1),
 (235, 22, 15, 'skora', 'Zabarwienie skóry', 'Całe ciało różowe', 2);

CREATE TABLE ns_trr (id INTEGER PRIMARY KEY, trid INTEGER, score_min INTEGER, score_max INTEGER, descr TEXT);
INSERT INTO ns_trr VALUES
 (301, 21, 3, 8, 'Ciężkie zaburzenia świadomości (śpiączka); rozważ zabezpieczenie dróg oddechowych'),
 (302, 21, 9, 12, 'Umiarkowane zaburzenia świadomości'),
 (303, 21, 13, 14, 'Łagodne zaburzenia świadomości'),
 (304, 21, 15, 15, 'Pełna przytomność'),
 (311, 22, 0, 3, 'Stan ciężki – konieczna resuscytacja'),
 (312, 22, 4, 7, 'Stan średni – wymaga obserwacji i ewentualnej pomocy'),
 (313, 22, 8, 10, 'Stan dobry');

-- Measured value: ns_fn per element, ns_fnk kinds (e.g. women/men), ns_fnu units of a kind
-- (name and placeholder: '^' marks an exponent), ns_fnl levels of a unit (bounds inclusive;
-- sid 1 ok, 2 low, 3 high, 4 warning, other unknown)
CREATE TABLE ns_fn (id INTEGER PRIMARY KEY, eid INTEGER, header TEXT, result TEXT, summary TEXT);
INSERT INTO ns_fn VALUES
 (31, 5, 'Wskaźnik masy ciała u dorosłych (WHO)', 'Interpretacja', 'BMI = masa ciała / wzrost²'),
 (32, 6, 'Stężenie potasu w surowicy – dorośli', 'Interpretacja', ''),
 (33, 7, 'Stężenie hemoglobiny we krwi – dorośli', 'Interpretacja', '');

CREATE TABLE ns_fnk (id INTEGER PRIMARY KEY, fnid INTEGER, ix INTEGER, name TEXT, descr TEXT);
INSERT INTO ns_fnk VALUES
 (41, 31, 1, 'Dorośli', 'Powyżej 18. roku życia'),
 (42, 32, 1, 'Dorośli', 'Powyżej 18. roku życia'),
 (43, 33, 1, 'Kobiety', 'Kobiety niebędące w ciąży'),
 (44, 33, 2, 'Mężczyźni', 'Dorośli mężczyźni');

CREATE TABLE ns_fnu (id INTEGER PRIMARY KEY, fnkid INTEGER, ix INTEGER, name TEXT, placeholder TEXT);
INSERT INTO ns_fnu VALUES
 (51, 41, 1, 'kg/m^2', 'BMI w kg/m^2'),
 (52, 42, 1, 'mmol/l', 'Wartość w mmol/l'),
 (53, 42, 2, 'mEq/l', 'Wartość w mEq/l'),
 (54, 43, 1, 'g/dl', 'Wartość w g/dl'),
 (55, 43, 2, 'mmol/l', 'Wartość w mmol/l'),
 (56, 44, 1, 'g/dl', 'Wartość w g/dl'),
 (57, 44, 2, 'mmol/l', 'Wartość w mmol/l');

CREATE TABLE ns_fnl (id INTEGER PRIMARY KEY, fnuid INTEGER, value_from TEXT, value_to TEXT, result TEXT, sid INTEGER);
INSERT INTO ns_fnl VALUES
 (601, 51, '0', '18.49', 'Niedowaga', 2),
 (602, 51, '18.5', '24.99', 'Masa ciała prawidłowa', 1),
 (603, 51, '25', '29.99', 'Nadwaga', 4),
 (604, 51, '30', '100', 'Otyłość', 3),
 (611, 52, '0', '3.49', 'Hipokaliemia', 2),
 (612, 52, '3.5', '5.1', 'Stężenie prawidłowe', 1),
 (613, 52, '5.11', '6.5', 'Hiperkaliemia', 3),
 (614, 52, '6.51', '9.99', 'Ciężka hiperkaliemia – ryzyko groźnych zaburzeń rytmu serca', 4),
 (615, 52, '10', '30', 'Wynik mało wiarygodny – wyklucz hemolizę próbki i powtórz oznaczenie', 5),
 (621, 53, '0', '3.49', 'Hipokaliemia', 2),
 (622, 53, '3.5', '5.1', 'Stężenie prawidłowe', 1),
 (623, 53, '5.11', '6.5', 'Hiperkaliemia', 3),
 (624, 53, '6.51', '9.99', 'Ciężka hiperkaliemia – ryzyko groźnych zaburzeń rytmu serca', 4),
 (625, 53, '10', '30', 'Wynik mało wiarygodny – wyklucz hemolizę próbki i powtórz oznaczenie', 5),
 (631, 54, '0', '11.99', 'Niedokrwistość', 2),
 (632, 54, '12', '16', 'Stężenie prawidłowe', 1),
 (633, 54, '16.01', '30', 'Stężenie podwyższone', 3),
 (641, 55, '0', '7.44', 'Niedokrwistość', 2),
 (642, 55, '7.45', '9.93', 'Stężenie prawidłowe', 1),
 (643, 55, '9.94', '20', 'Stężenie podwyższone', 3),
 (651, 56, '0', '13.99', 'Niedokrwistość', 2),
 (652, 56, '14', '18', 'Stężenie prawidłowe', 1),
 (653, 56, '18.01', '30', 'Stężenie podwyższone', 3),
 (661, 57, '0', '8.68', 'Niedokrwistość', 2),
 (662, 57, '8.69', '11.17', 'Stężenie prawidłowe', 1),
 (663, 57, '11.18', '20', 'Stężenie podwyższone', 3);

-- Banners: o.xvalue is a base64 image under xkey; o_url gives one a link, gb a group id
CREATE TABLE o (id INTEGER PRIMARY KEY, xkey TEXT, xvalue TEXT);
INSERT INTO o VALUES
 (1, 'banner', png(64, 10, '1e88e5')),
 (2, 'banner', png(64, 10, '43a047')),
 (3, 'banner', png(64, 10, 'fb8c00')),
 (4, 'doctor_banner', png(64, 10, '8e24aa')),
 (5, 'patient_banner', png(64, 10, '00897b')),
 (6, 'big_banner', png(60, 100, 'e53935')),
 (7, 'big_banner', png(60, 100, '3949ab')),
 (8, 'doctor_big_banner', png(60, 100, '6d4c41')),
 (9, 'patient_big_banner', png(60, 100, '546e7a'));
CREATE TABLE o_url (oid INTEGER, url TEXT);
INSERT INTO o_url VALUES
 (1, 'https://example.org/normy/baner'),
 (4, 'https://example.org/normy/lekarz'),
 (6, 'https://example.org/normy/duzy-baner'),
 (8, 'https://example.org/normy/lekarz-duzy');
CREATE TABLE gb (gid INTEGER, oid INTEGER);
INSERT INTO gb VALUES (7, 2), (8, 5), (9, 7), (10, 9);
