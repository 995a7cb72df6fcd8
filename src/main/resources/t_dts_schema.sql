-- DTS 同步配置
CREATE TABLE IF NOT EXISTS t_dts_datasyncconfig (
  fid BIGINT NOT NULL PRIMARY KEY,
  fentitynumber VARCHAR(100) NOT NULL,
  fentityfields VARCHAR(4000),
  fdestinationtype VARCHAR(50),
  fregion VARCHAR(255),
  fmappingrule VARCHAR(4000),
  fstatus VARCHAR(50),
  ftables VARCHAR(4000),
  fbusinesstype VARCHAR(100),
  fenable CHAR(1) DEFAULT '1'
);

-- 实体表配置
CREATE TABLE IF NOT EXISTS t_dts_table_config (
  fid BIGINT NOT NULL PRIMARY KEY,
  fentitynumber VARCHAR(100) NOT NULL
);

-- 实体表配置分录（fconfigtype：1 默认表，0 自定义表）
CREATE TABLE IF NOT EXISTS t_dts_table_config_entry (
  fid BIGINT NOT NULL,
  fentryid BIGINT NOT NULL PRIMARY KEY,
  fseq INT,
  frelationtable VARCHAR(100),
  frelationfield VARCHAR(100),
  fconfigtype CHAR(1),
  fname VARCHAR(255),
  fprimarykey VARCHAR(100),
  fparenttable VARCHAR(100),
  fparentfield VARCHAR(100),
  flevel INT DEFAULT 0
);
