-- The database that DBUnit reads: crossings (备用1 null) and lasers (备用1 '1') in myCrosing.
-- DBUnit connects as abc with its own password; the tests insert and delete their own rows.
CREATE DATABASE IF NOT EXISTS Juxian CHARACTER SET utf8mb4;
CREATE TABLE IF NOT EXISTS Juxian.myCrosing (
    路口名称 VARCHAR(50) NOT NULL,
    路口编号 INT NOT NULL,
    通信规约 VARCHAR(20) NOT NULL,
    备用1 VARCHAR(10) NULL
) CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'abc'@'%' IDENTIFIED BY '<DB_PASSWORD>';
GRANT SELECT, INSERT, DELETE ON Juxian.* TO 'abc'@'%';
