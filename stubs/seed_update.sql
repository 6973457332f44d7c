-- Newer data set: applied on top of seed.sql when update_server.py is started with --update.
UPDATE cfg SET val = '1717243200' WHERE key = 'data_version';
UPDATE cfg SET val = '2024-06-01' WHERE key = 'list_date';
UPDATE cfg SET val = 'Normy i skale – dane z czerwca 2024' WHERE key = 'extra_text';

INSERT INTO ns_e VALUES
 (8, 'Klasyfikacja ASA – stan fizyczny przed znieczuleniem', 'Klasyfikacja stanu fizycznego chorego według American Society of Anesthesiologists.',
  'ASA Physical Status Classification System, 2020.', 1, 2);
INSERT INTO ns_ce VALUES (1, 8);
INSERT INTO ns_tp VALUES (13, 8, 'Wybierz opis stanu chorego.', 'Stan chorego', 'Klasa ASA');
INSERT INTO ns_tpi VALUES
 (121, 13, 1, 'Zdrowy pacjent', 'ASA I'),
 (122, 13, 2, 'Łagodna choroba układowa', 'ASA II'),
 (123, 13, 3, 'Ciężka choroba układowa', 'ASA III'),
 (124, 13, 4, 'Ciężka choroba układowa stale zagrażająca życiu', 'ASA IV'),
 (125, 13, 5, 'Chory umierający, który nie przeżyje bez operacji', 'ASA V'),
 (126, 13, 6, 'Stwierdzona śmierć mózgu, dawca narządów', 'ASA VI');
