-- Demo rows for running the three agents by hand against the stand-ins (README "Programs"): the
-- e-mail agent's system parameters, merchants DEMO1-DEMO3 (DEMO3 has no transactions), yesterday's
-- confirmed orders, pending transactions (two 2.4 hours old, one new; their legs already given back)
-- and the order-modification logins ordmod1/ordmod2. Run again to reset them.
DELETE FROM tbloptions WHERE name LIKE 'PAYMENTGW%';
INSERT INTO tbloptions (name, "VALUE") VALUES ('PAYMENTGW_ADMIN_EMAIL_LIST', 'admin@gateway.test'),
  ('PAYMENTGW_EMAIL_SUBJECT', 'Your payment gateway transactions'), ('PAYMENTGW_FROM_EMAIL_ADDRESS', 'gateway@gateway.test'),
  ('PAYMENTGW_EMAIL_TEMPLATE_PATH(REAL)', 'src/main/resources/MerchantEmailTemplate.html'), ('PAYMENTGW_ZERO_EMAIL_SEND', 'NO');
DELETE FROM tblmerchant WHERE merchantid LIKE 'DEMO%';
DELETE FROM tblmerchanttype WHERE merchantid LIKE 'DEMO%';
DELETE FROM tblmerchantemailrel WHERE merchantid LIKE 'DEMO%';
DELETE FROM tbldealerloginrel WHERE dealerid LIKE 'DEMO%';
DELETE FROM tbltransactiondetail WHERE transactionid LIKE 'DEMO%';
DELETE FROM tblaccounttransactionrel WHERE accounttransactionid LIKE 'DEMO%';
INSERT INTO tblmerchant (merchantid, companyname, active, url1, timeout, paymentgwemail) VALUES
  ('DEMO1', 'Demo Shop One', 'Y', 'http://localhost:8092/', '1800', 'shop@demo1.test'),
  ('DEMO2', 'Demo Shop Two', 'Y', 'http://localhost:8092/', '1800', 'shop@demo2.test'),
  ('DEMO3', 'Demo Shop Three', 'Y', 'http://localhost:8092/', '1800', 'shop@demo3.test');
INSERT INTO tblmerchanttype (merchanttypekey, merchantid) VALUES ('DEMOK1', 'DEMO1'), ('DEMOK2', 'DEMO2'), ('DEMOK3', 'DEMO3');
INSERT INTO tbldealerloginrel VALUES ('DEMO1', 'ordmod1', 'C'), ('DEMO2', 'ordmod2', 'C');
INSERT INTO tbltransactiondetail (transactionid, reftransactionid, merchanttypekey, transactionamount, transactiondate, transactionstatus, description) VALUES
  ('DEMOT1', 'DEMOORD1', 'DEMOK1', 2000, sysdate - 1, 'C', 'Order 1'),
  ('DEMOT2', 'DEMOORD2', 'DEMOK1', 1500, sysdate - 1, 'C', 'Order 2'),
  ('DEMOT3', 'DEMOORD3', 'DEMOK2', 990, sysdate - 1, 'C', 'Order 3'),
  ('DEMOT4', 'DEMOORD4', 'DEMOK1', 500, sysdate - 0.1, 'P', 'Order 4'),
  ('DEMOT5', 'DEMOORD5', 'DEMOK2', 700, sysdate - 0.1, 'P', 'Order 5'),
  ('DEMOT6', 'DEMOORD6', 'DEMOK1', 300, sysdate, 'P', 'Order 6');
INSERT INTO tblaccounttransactionrel (accounttransactionid, transactionid, accountnumber, amount, merchanttypekey, status) VALUES
  ('DEMOA4', 'DEMOT4', 'DEMOACC', 500, 'DEMOK1', 'R'), ('DEMOA5', 'DEMOT5', 'DEMOACC', 700, 'DEMOK2', 'R'),
  ('DEMOA6', 'DEMOT6', 'DEMOACC', 300, 'DEMOK1', 'R');
