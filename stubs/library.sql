-- Data for the Elasticsearch SQL stand-in: the table stands for an index.
CREATE TABLE library (name VARCHAR(100), author VARCHAR(100), release_year INT, page_count INT);
INSERT INTO library VALUES ('Leviathan Wakes', 'James S.A. Corey', 2011, 561);
INSERT INTO library VALUES ('Hyperion', 'Dan Simmons', 1989, 482);
INSERT INTO library VALUES ('Dune', 'Frank Herbert', 1965, 604);
INSERT INTO library VALUES ('Dune Messiah', 'Frank Herbert', 1969, 331);
