-- Sample data of the data-layer stand-in (loaded into an in-memory H2 database in MSSQLServer
-- mode). Each table with a one-column primary key is a data type; LinkType defines the links.

CREATE TABLE LinkType (LinkTypeName VARCHAR(64), SourceType VARCHAR(64), TargetType VARCHAR(64),
    FilterTemplate VARCHAR(512), PRIMARY KEY (LinkTypeName, SourceType));
INSERT INTO LinkType VALUES
    ('ServiceParent', 'Service', 'Service', 'ServiceInstanceName = ''__ParentServiceName__'''),
    ('ServiceChild', 'Service', 'Service', 'ParentServiceName = ''__ServiceInstanceName__'''),
    ('AV_Location', 'Device', 'Location', 'LocationKey = ''__LocationKey__'''),
    ('AV_Location_PARENT', 'Location', 'Location', 'LocationKey = ''__ParentLocationKey__'''),
    ('AV_LocationImageCoords', 'Location', 'AV_LocationImageCoords', 'LocationKey = ''__LocationKey__'''),
    ('DevicePeer', 'Device', 'Device', 'DeviceName = ''__PeerDeviceName__''');

-- Services: OnlineBanking > WebFrontEnd > web01 > web01-jvm, web02; OnlineBanking > AccountsDB > db01
CREATE TABLE Service (ServiceInstanceName VARCHAR(64) PRIMARY KEY, ServiceTypeName VARCHAR(64),
    ParentServiceName VARCHAR(64), Description VARCHAR(128));
INSERT INTO Service VALUES
    ('OnlineBanking', 'BusinessService', NULL, 'Online banking'),
    ('WebFrontEnd', 'WebService', 'OnlineBanking', 'Web front end'),
    ('AccountsDB', 'DatabaseService', 'OnlineBanking', 'Accounts database'),
    ('web01', 'Server', 'WebFrontEnd', 'Web server 1'),
    ('web02', 'Server', 'WebFrontEnd', 'Web server 2'),
    ('web01-jvm', 'Process', 'web01', 'Application server of web01'),
    ('db01', 'Server', 'AccountsDB', 'Database server 1');

-- Locations: Europe > UK > LON-DC1 > LON-DC1-R2; Europe > FR > PAR-DC; Europe > DE > FRA-DC
CREATE TABLE Location (LocationKey VARCHAR(64) PRIMARY KEY, ParentLocationKey VARCHAR(64));
INSERT INTO Location VALUES ('Europe', NULL), ('UK', 'Europe'), ('LON-DC1', 'UK'),
    ('LON-DC1-R2', 'LON-DC1'), ('FR', 'Europe'), ('PAR-DC', 'FR'), ('DE', 'Europe'), ('FRA-DC', 'DE');

-- Coordinates of locations on region images; the row of a region (here Europe) names its image.
CREATE TABLE AV_LocationImageCoords (CoordsId INT PRIMARY KEY, LocationKey VARCHAR(64),
    imagename VARCHAR(64), imagex1 INT, imagey1 INT, imagex2 INT, imagey2 INT);
INSERT INTO AV_LocationImageCoords VALUES
    (1, 'LON-DC1', 'uk.png', 10, 10, 50, 50),
    (2, 'Europe', 'europe.png', 0, 0, 400, 300),
    (3, 'UK', 'europe.png', 60, 40, 200, 160),
    (4, 'LON-DC1', 'europe.png', 100, 80, 140, 120),
    (5, 'PAR-DC', 'europe.png', 200, 200, 240, 240),
    (6, 'FRA-DC', 'europe.png', 280, 150, 300, 170);

-- Devices: group core is the sample canvas; fra-sw1 (edge) is a peer that is not on it;
-- lab-sw9 (lab) has no location.
CREATE TABLE Device (DeviceName VARCHAR(64) PRIMARY KEY, DeviceType VARCHAR(32), DeviceGroup VARCHAR(32),
    LocationKey VARCHAR(64), PeerDeviceName VARCHAR(64));
INSERT INTO Device VALUES
    ('lon-rtr1', 'Router', 'core', 'LON-DC1', 'par-rtr1'),
    ('lon-sw1', 'Switch', 'core', 'LON-DC1-R2', 'lon-rtr1'),
    ('par-rtr1', 'Router', 'core', 'PAR-DC', 'fra-sw1'),
    ('fra-sw1', 'Switch', 'edge', 'FRA-DC', 'par-rtr1'),
    ('lab-sw9', 'Switch', 'lab', NULL, NULL);

-- Alerts giving the entities' states.
CREATE TABLE ObjectServer (Serial INT PRIMARY KEY, ServiceTypeName VARCHAR(64), ServiceName VARCHAR(64),
    Severity INT, Summary VARCHAR(128));
INSERT INTO ObjectServer VALUES
    (1, 'BusinessService', 'OnlineBanking', 3, 'Slow logins'),
    (2, 'WebService', 'WebFrontEnd', 2, 'Response time high'),
    (3, 'WebService', 'WebFrontEnd', 5, 'Front end unreachable'),
    (4, 'Server', 'web01', 4, 'CPU high'),
    (5, 'Server', 'web01', 1, 'Disk 70% full'),
    (6, 'Device', 'lon-rtr1', 4, 'Link down'),
    (7, 'Device', 'par-rtr1', 2, 'Fan warning');
