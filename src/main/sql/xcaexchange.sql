-- Lookup database of the school lists (schema XCA, the user of the connection string).
-- The build runs this file with Derby's ij into target/classes/xcaexchange.
CREATE TABLE school (id VARCHAR(10) NOT NULL PRIMARY KEY, name VARCHAR(60) NOT NULL, city VARCHAR(20) NOT NULL, schooltype VARCHAR(10) NOT NULL, zip VARCHAR(5) NOT NULL);
CREATE TABLE zip (city VARCHAR(20) NOT NULL, district VARCHAR(20) NOT NULL, zipcode VARCHAR(5) NOT NULL);

INSERT INTO zip VALUES ('臺北市', '中正區', '100'), ('臺北市', '大安區', '106'), ('新北市', '板橋區', '220'), ('新北市', '三重區', '241');

INSERT INTO school VALUES ('100001', '甲國小', '臺北市', '國小', '100'),
  ('100002', '丙國中', '臺北市', '國中', '100'),
  ('106001', '戊國小', '臺北市', '國小', '106'),
  ('220001', '乙國小', '新北市', '國小', '220'),
  ('241001', '丁國中', '新北市', '國中', '241');
