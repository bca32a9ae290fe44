-- Schema and a small sample, run once by BibleDatabase when the database is first created.
-- Books have a number (their order, used by navigation and the verses) and an id (used by headers,
-- comments and notes). One statement per line.
CREATE TABLE books (_id INTEGER PRIMARY KEY, numero INTEGER, nombre TEXT, capitulos INTEGER);
CREATE TABLE verses (_id INTEGER PRIMARY KEY, libro INTEGER, capitulo INTEGER, numero INTEGER, texto TEXT, mark INTEGER DEFAULT 0, bis INTEGER DEFAULT 0, fav INTEGER DEFAULT 0);
CREATE TABLE headers (libro_id INTEGER, capitulo INTEGER, numero INTEGER, texto TEXT);
CREATE TABLE comments (libro_id INTEGER, capitulo INTEGER, numero INTEGER, texto TEXT);
CREATE TABLE notes (libro_id INTEGER, capitulo INTEGER, numero INTEGER, texto TEXT);
INSERT INTO books VALUES (1, 2, 'Exode', 1);
INSERT INTO books VALUES (2, 1, 'Genèse', 2);
INSERT INTO verses (_id, libro, capitulo, numero, texto, bis) VALUES (1, 1, 1, 1, 'Ceci est le premier verset de l''exemple.', 0);
INSERT INTO verses (_id, libro, capitulo, numero, texto, bis) VALUES (2, 1, 1, 2, 'Le deuxième verset parle de la <b>lumière</b> du matin.', 0);
INSERT INTO verses (_id, libro, capitulo, numero, texto, bis) VALUES (3, 1, 1, 3, 'Le troisième verset est une variante du deuxième.', 1);
INSERT INTO verses (_id, libro, capitulo, numero, texto, bis) VALUES (4, 1, 2, 1, 'Le second chapitre commence ici.', 0);
INSERT INTO verses (_id, libro, capitulo, numero, texto, bis) VALUES (5, 1, 2, 2, 'Il se termine par ce verset du soir.', 0);
INSERT INTO verses (_id, libro, capitulo, numero, texto, bis) VALUES (6, 2, 1, 1, 'Le deuxième livre s''ouvre sur ce verset.', 0);
INSERT INTO verses (_id, libro, capitulo, numero, texto, bis) VALUES (7, 2, 1, 2, 'Un dernier verset referme l''exemple.', 0);
INSERT INTO headers VALUES (2, 1, 1, 'Le commencement');
INSERT INTO comments VALUES (2, 1, 2, 'Voir aussi <a href="https://example.org/lumiere">la page sur la lumière</a>.');
INSERT INTO notes VALUES (2, 1, 2, 'Lumière du matin|La note complète explique ce que le verset entend par le matin.');
