-- Payment gateway database schema for the H2 stand-in (MODE=Oracle).
-- Holds the gateway tables and the CVMS tables the code reads through the
-- @cvms_user_link / @paymentgw_user_link database links (one database serves both).

-- ---------------------------------------------------------------- gateway

CREATE TABLE IF NOT EXISTS tblaccounttransactionrel (
    accounttransactionid VARCHAR2(15) PRIMARY KEY,
    accountnumber VARCHAR2(255),
    amount NUMBER,
    confirmationid VARCHAR2(255),
    merchanttypekey VARCHAR2(255),
    pknumber NUMBER,
    pksource VARCHAR2(255),
    processdate DATE,
    status CHAR(1),
    transactionid VARCHAR2(255),
    confirmdate DATE,
    revertdate DATE,
    canceldate DATE
);

CREATE TABLE IF NOT EXISTS tblcvmssystemclient (
    encryptiontype NUMBER,
    loginname VARCHAR2(255),
    password VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tblcardmerchantlink (
    merchant VARCHAR2(255),
    merchantuserid VARCHAR2(255),
    accountno VARCHAR2(255),
    password VARCHAR2(255),
    lastmodified DATE
);

CREATE TABLE IF NOT EXISTS tblexternalrequestresponse (
    requestresponseid VARCHAR2(15) PRIMARY KEY,
    pknumber NUMBER,
    pksource VARCHAR2(255),
    reftransactionid VARCHAR2(255),
    requestdate DATE,
    requestlogcomment VARCHAR2(2000),
    requesttypeid NUMBER,
    responsedate DATE,
    responselogcomment VARCHAR2(2000),
    responsetypeid NUMBER
);

CREATE TABLE IF NOT EXISTS tblmerchant (
    merchantid VARCHAR2(255) PRIMARY KEY,
    firstname VARCHAR2(255),
    lastname VARCHAR2(255),
    companyname VARCHAR2(255),
    active CHAR(1),
    alias VARCHAR2(255),
    url1 VARCHAR2(1000),
    url2 VARCHAR2(1000),
    timeout VARCHAR2(255),
    paymentgwemail VARCHAR2(1000),
    shopcartemail VARCHAR2(1000)
);

CREATE OR REPLACE VIEW vwmerchant AS
    SELECT merchantid, firstname, lastname, companyname, active, alias,
           url1, url2, timeout, paymentgwemail, shopcartemail
    FROM tblmerchant;

CREATE TABLE IF NOT EXISTS tblmerchantemailrel (
    merchantid VARCHAR2(255) PRIMARY KEY,
    lastemaildate DATE,
    lastrundate DATE,
    nextemaildate DATE
);

CREATE TABLE IF NOT EXISTS tblmerchantloginrel (
    loginname VARCHAR2(255) PRIMARY KEY,
    merchantid VARCHAR2(255),
    encryptiontype NUMBER,
    password VARCHAR2(255),
    logintype VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tblmerchantorderinfo (
    orderid VARCHAR2(15) PRIMARY KEY,
    pknumber NUMBER,
    pksource VARCHAR2(255),
    transactiondate DATE,
    merchanttypekey VARCHAR2(255),
    info1 VARCHAR2(1000),
    info2 VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS tblmerchantorderinfo2 (
    orderid VARCHAR2(255),
    merchanttypekey VARCHAR2(255),
    mobileno VARCHAR2(255),
    requestdate DATE,
    info1 VARCHAR2(1000),
    info2 VARCHAR2(1000),
    info3 VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS tblmerchantsmsorderinfo (
    orderid VARCHAR2(255),
    merchanttypekey VARCHAR2(255),
    mobileno VARCHAR2(255),
    requestdate DATE,
    info1 VARCHAR2(1000),
    info2 VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS itzcash_payments (
    external_id VARCHAR2(255),
    trans_amount NUMBER,
    transaction_id VARCHAR2(255),
    bmf_trans_type NUMBER,
    trans_date DATE,
    order_id VARCHAR2(255),
    status NUMBER DEFAULT 0,
    post_date DATE,
    circle_id VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tblkarmayog (
    orderid VARCHAR2(255),
    transactionamount NUMBER,
    transactionid VARCHAR2(255),
    transactiondate DATE,
    mobileno VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tblmerchantsite (
    actiontype VARCHAR2(255),
    orderid VARCHAR2(255),
    responsecode NUMBER,
    responsedescription VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS tbltransactiondetail (
    transactionid VARCHAR2(15) PRIMARY KEY,
    pknumber NUMBER,
    pksource VARCHAR2(255),
    reftransactionid VARCHAR2(255),
    transactionamount NUMBER,
    transactiondate DATE,
    transactionstatus CHAR(1),
    description VARCHAR2(2000),
    canceldate DATE,
    confirmdate DATE,
    revertdate DATE,
    modificationdate DATE,
    modificationcount NUMBER DEFAULT 0,
    merchanttypekey VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tblshoppingcarttranstatus (
    status CHAR(1),
    displaystatus VARCHAR2(255)
);
MERGE INTO tblshoppingcarttranstatus (status, displaystatus) KEY (status)
    VALUES ('P', 'Pending'), ('C', 'Confirmed'), ('R', 'Cancelled'), ('X', 'Timed out');

CREATE TABLE IF NOT EXISTS tblmobilerecharge (
    orderid VARCHAR2(15) PRIMARY KEY,
    merchanttypekey VARCHAR2(255),
    mobileno VARCHAR2(255),
    operator VARCHAR2(255),
    amount NUMBER,
    status CHAR(1),
    requestdate DATE,
    rechargeid VARCHAR2(255),
    confirmdate DATE
);

CREATE TABLE IF NOT EXISTS tblerecharge (
    orderid VARCHAR2(255),
    merchanttypekey VARCHAR2(255),
    requestdate DATE,
    amount VARCHAR2(255),
    transactionid VARCHAR2(255),
    mobileno VARCHAR2(255),
    accountno VARCHAR2(255),
    status CHAR(1),
    erechargeid VARCHAR2(255),
    confirmdate DATE
);

CREATE TABLE IF NOT EXISTS tblrworldreginfo (
    mobileno VARCHAR2(255),
    name VARCHAR2(255),
    address VARCHAR2(1000),
    email VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tblposmerchant (
    posmerchantid VARCHAR2(15) PRIMARY KEY,
    terminalid VARCHAR2(255),
    merchantid VARCHAR2(255),
    companyname VARCHAR2(255),
    address1 VARCHAR2(1000),
    address2 VARCHAR2(1000),
    city VARCHAR2(255),
    state VARCHAR2(255),
    pin VARCHAR2(255),
    phoneno VARCHAR2(255),
    emailid VARCHAR2(255),
    mobileno VARCHAR2(255),
    faxno VARCHAR2(255),
    password1 VARCHAR2(255),
    password2 VARCHAR2(255),
    batchno VARCHAR2(255),
    status CHAR(1),
    allowswipe VARCHAR2(255),
    allowreload VARCHAR2(255),
    allowpinchange VARCHAR2(255),
    allowvoid VARCHAR2(255),
    supportpass VARCHAR2(255),
    settlementpass VARCHAR2(255),
    cramount NUMBER DEFAULT 0,
    dramount NUMBER DEFAULT 0,
    settlementamount NUMBER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tblposmerchantrequest (
    requestid VARCHAR2(15) PRIMARY KEY,
    merchantid VARCHAR2(255),
    terminalid VARCHAR2(255),
    requesttype VARCHAR2(255),
    responsecode VARCHAR2(255),
    requestdate DATE
);

CREATE TABLE IF NOT EXISTS tblposmerchantsettlement (
    terminalid VARCHAR2(255) PRIMARY KEY,
    cramount NUMBER DEFAULT 0,
    dramount NUMBER DEFAULT 0,
    settlementamount NUMBER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tblposmerchanttransaction (
    transactionid VARCHAR2(15) PRIMARY KEY,
    merchantid VARCHAR2(255),
    terminalid VARCHAR2(255),
    accountno VARCHAR2(255),
    amount VARCHAR2(255),
    transactiontype VARCHAR2(255),
    transactionstatus CHAR(1),
    transactiondate DATE,
    invoiceid VARCHAR2(255),
    batch VARCHAR2(255),
    settlement CHAR(1)
);

CREATE TABLE IF NOT EXISTS tblpartialreversal (
    reversalid VARCHAR2(15) PRIMARY KEY,
    merchanttypekey VARCHAR2(255),
    orderid VARCHAR2(255),
    reversedamount NUMBER,
    status CHAR(1),
    reversaldate DATE
);

CREATE TABLE IF NOT EXISTS tblshopcartcvmsreqlogreslog (
    shopcartcvmsreqlogreslogid VARCHAR2(15) PRIMARY KEY,
    accountnumber VARCHAR2(255),
    cvmstransactionid VARCHAR2(255),
    pknumber NUMBER,
    pksource VARCHAR2(255),
    reftransactionid VARCHAR2(255),
    requestdate DATE,
    requestlogcomment VARCHAR2(2000),
    requesttypeid NUMBER,
    responsedate DATE,
    responselogcomment VARCHAR2(2000),
    responsetypeid NUMBER
);

CREATE TABLE IF NOT EXISTS tblshoppingcartreqlogreslog (
    requestlogresponselogid VARCHAR2(15) PRIMARY KEY,
    merchanttypekey VARCHAR2(255),
    pknumber NUMBER,
    pksource VARCHAR2(255),
    reftransactionid VARCHAR2(255),
    requestdate DATE,
    requestlogcomment VARCHAR2(2000),
    requesttypeid NUMBER,
    responsedate DATE,
    responselogcomment VARCHAR2(2000),
    responsetypeid NUMBER
);

CREATE TABLE IF NOT EXISTS tblshoppingcartrequesttype (
    requesttypeid NUMBER,
    name VARCHAR2(255),
    description VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS tblshoppingcartresponsetype (
    responsetypeid NUMBER,
    name VARCHAR2(255),
    description VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS tblprocessstatus (
    processname VARCHAR2(255) PRIMARY KEY,
    lastprocessdate DATE,
    lastrundate DATE,
    nextprocessdate DATE
);

CREATE TABLE IF NOT EXISTS tblerrorlog (
    programename VARCHAR2(255),
    errordescription VARCHAR2(4000),
    errordate DATE
);

-- ---------------------------------------------------------------- shared (gateway and CVMS)

CREATE TABLE IF NOT EXISTS tbloptions (
    name VARCHAR2(255),
    "VALUE" VARCHAR2(4000)
);

CREATE TABLE IF NOT EXISTS tblmerchanttype (
    merchanttypekey VARCHAR2(255),
    merchantid VARCHAR2(255),
    merchanttypeid VARCHAR2(255),
    active CHAR(1)
);

-- ---------------------------------------------------------------- CVMS

-- password, status ('A' active, 'E' expired, 'D' disabled) and balance (minor units) are the
-- CVMS stand-in's card accounts (stubs/standin/cvms).
CREATE TABLE IF NOT EXISTS tblpin (
    serialid VARCHAR2(255),
    accountno VARCHAR2(255),
    password VARCHAR2(255),
    status CHAR(1) DEFAULT 'A',
    balance NUMBER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tblcdinfo (
    serialid VARCHAR2(255),
    dealerid VARCHAR2(255),
    rategroupid VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tblrategroup (
    rategroupid VARCHAR2(255),
    merchantgroupid VARCHAR2(255),
    extraparameter VARCHAR2(255),
    extraparameterauthurl VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS tbldealer (
    dealerid VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tbldealerparameter (
    dealerid VARCHAR2(255),
    parameterid VARCHAR2(255),
    "VALUE" VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tbldealerloginrel (
    dealerid VARCHAR2(255),
    loginname VARCHAR2(255),
    logintype CHAR(1)
);

CREATE TABLE IF NOT EXISTS tblmerchanttypetraderulerel (
    merchanttypeid VARCHAR2(255),
    traderuletype CHAR(1)
);

CREATE TABLE IF NOT EXISTS tblmerchantgroupmerchantrel (
    merchantgroupid VARCHAR2(255),
    dealerid VARCHAR2(255)
);

CREATE TABLE IF NOT EXISTS tblemaildata (
    emailid NUMBER PRIMARY KEY,
    attachcount NUMBER,
    contenttype CHAR(1),
    displayname VARCHAR2(255),
    emailbcc VARCHAR2(1000),
    emailcc VARCHAR2(1000),
    emailfrom VARCHAR2(255),
    emailto VARCHAR2(1000),
    message VARCHAR2(4000),
    priority CHAR(1),
    senddate DATE,
    status CHAR(1),
    subject VARCHAR2(1000)
);
