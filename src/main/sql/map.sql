-- The map of jNav: a small town of two districts, in the tables and columns that
-- dbManager.Database reads. Coordinates are map units, x to the east and y to the north. The
-- map is cut into squares of 1000 units (Database.getSquaresInRect, DrawingCache.getSquares);
-- every segment and area lies in the square that its Square_ID names.

CREATE TABLE Properties (Type TEXT, Version INTEGER);
CREATE TABLE Administrative (ID INTEGER PRIMARY KEY);
-- A Name row names one thing: a district (Administrative_ID), a street (Street_ID), or, with
-- Language_ID 3, a street or area type by the rendering class that draws it.
CREATE TABLE Name (Text TEXT, Language_ID INTEGER, Administrative_ID INTEGER, Street_ID INTEGER,
    Street_Type_ID INTEGER, Area_Type_ID INTEGER);
-- A routing segment runs from junction to junction; Len is the summed length of its segments.
-- OnlyWay: 1 from (X1, Y1) to (X2, Y2) only, 2 the other way only, 3 both.
CREATE TABLE RoutingSegment (ID INTEGER PRIMARY KEY, X1 INTEGER, Y1 INTEGER, X2 INTEGER, Y2 INTEGER,
    OnlyWay INTEGER, StreetType_ID INTEGER, Street_ID INTEGER, Len REAL);
-- Segments run in the direction of their routing segment, in RoutingProgr order.
CREATE TABLE Segment (ID INTEGER PRIMARY KEY, X1 INTEGER, Y1 INTEGER, X2 INTEGER, Y2 INTEGER,
    Street_ID INTEGER, Administrative_ID INTEGER, Street_Type_ID INTEGER, OnlyWay INTEGER,
    RoutingSegment_ID INTEGER, RoutingProgr INTEGER, Square_ID INTEGER);
CREATE INDEX Segment_Square ON Segment (Square_ID);
CREATE TABLE Area (ID INTEGER PRIMARY KEY, Area_Type_ID INTEGER, Square_ID INTEGER);
CREATE TABLE Point_Area (Area_ID INTEGER, X INTEGER, Y INTEGER, Progressive INTEGER);

INSERT INTO Properties VALUES ('Town', 1);

INSERT INTO Administrative VALUES (1);
INSERT INTO Administrative VALUES (2);
INSERT INTO Name (Text, Administrative_ID) VALUES ('Old Town', 1);
INSERT INTO Name (Text, Administrative_ID) VALUES ('Riverside', 2);

INSERT INTO Name (Text, Language_ID, Street_Type_ID) VALUES ('HighwaySegment', 3, 1);
INSERT INTO Name (Text, Language_ID, Street_Type_ID) VALUES ('PrimarySegment', 3, 2);
INSERT INTO Name (Text, Language_ID, Street_Type_ID) VALUES ('SecondarySegment', 3, 3);
INSERT INTO Name (Text, Language_ID, Street_Type_ID) VALUES ('LocalSegment', 3, 4);
INSERT INTO Name (Text, Language_ID, Street_Type_ID) VALUES ('ServiceSegment', 3, 5);
INSERT INTO Name (Text, Language_ID, Area_Type_ID) VALUES ('GroundZone', 3, 1);
INSERT INTO Name (Text, Language_ID, Area_Type_ID) VALUES ('VillageZone', 3, 2);
INSERT INTO Name (Text, Language_ID, Area_Type_ID) VALUES ('IndustrialZone', 3, 3);
INSERT INTO Name (Text, Language_ID, Area_Type_ID) VALUES ('WaterZone', 3, 4);
INSERT INTO Name (Text, Language_ID, Area_Type_ID) VALUES ('ParkZone', 3, 5);

INSERT INTO Name (Text, Street_ID) VALUES ('Harbour Road', 1);
INSERT INTO Name (Text, Street_ID) VALUES ('Main Street', 2);
INSERT INTO Name (Text, Street_ID) VALUES ('Hill Lane', 3);
INSERT INTO Name (Text, Street_ID) VALUES ('Station Road', 4);
INSERT INTO Name (Text, Street_ID) VALUES ('Mill Street', 5);
INSERT INTO Name (Text, Street_ID) VALUES ('Church Street', 6);
INSERT INTO Name (Text, Street_ID) VALUES ('East Avenue', 7);
INSERT INTO Name (Text, Street_ID) VALUES ('Depot Lane', 8);

-- Streets: Harbour Road (highway), Main Street, Hill Lane, Station Road, Mill Street,
-- Church Street (one way, northbound), East Avenue and Depot Lane (a dead end).
INSERT INTO RoutingSegment VALUES (1, -3400, 3750, -3100, 3750, 3, 1, 1, 300.0);
INSERT INTO RoutingSegment VALUES (2, -3100, 3750, -2800, 3750, 3, 1, 1, 300.0);
INSERT INTO RoutingSegment VALUES (3, -2800, 3750, -2650, 3750, 3, 1, 1, 150.0);
INSERT INTO RoutingSegment VALUES (4, -2650, 3750, -2500, 3750, 3, 1, 1, 150.0);
INSERT INTO RoutingSegment VALUES (5, -3400, 4130, -3100, 4130, 3, 2, 2, 300.0);
INSERT INTO RoutingSegment VALUES (6, -3100, 4130, -2800, 4130, 3, 2, 2, 300.0);
INSERT INTO RoutingSegment VALUES (7, -2800, 4130, -2500, 4130, 3, 2, 2, 300.0);
INSERT INTO RoutingSegment VALUES (8, -3400, 4450, -3100, 4450, 3, 4, 3, 300.0);
INSERT INTO RoutingSegment VALUES (9, -3100, 4450, -2800, 4450, 3, 4, 3, 300.0);
INSERT INTO RoutingSegment VALUES (10, -2800, 4450, -2500, 4450, 3, 4, 3, 300.0);
INSERT INTO RoutingSegment VALUES (11, -3400, 3750, -3400, 4130, 3, 3, 4, 380.0);
INSERT INTO RoutingSegment VALUES (12, -3400, 4130, -3400, 4450, 3, 3, 4, 320.0);
INSERT INTO RoutingSegment VALUES (13, -3100, 3750, -3100, 4130, 3, 3, 5, 380.0);
INSERT INTO RoutingSegment VALUES (14, -3100, 4130, -3100, 4450, 3, 3, 5, 320.0);
INSERT INTO RoutingSegment VALUES (15, -2800, 3750, -2800, 4130, 1, 4, 6, 380.0);
INSERT INTO RoutingSegment VALUES (16, -2800, 4130, -2800, 4450, 1, 4, 6, 320.0);
INSERT INTO RoutingSegment VALUES (17, -2500, 3750, -2500, 4130, 3, 3, 7, 380.0);
INSERT INTO RoutingSegment VALUES (18, -2500, 4130, -2500, 4450, 3, 3, 7, 320.0);
INSERT INTO RoutingSegment VALUES (19, -2650, 3750, -2650, 3620, 3, 5, 8, 130.0);

INSERT INTO Segment VALUES (1, -3400, 3750, -3100, 3750, 1, 1, 1, 3, 1, 1, 8827);
INSERT INTO Segment VALUES (2, -3100, 3750, -3000, 3750, 1, 1, 1, 3, 2, 1, 8827);
INSERT INTO Segment VALUES (3, -3000, 3750, -2800, 3750, 1, 2, 1, 3, 2, 2, 8891);
INSERT INTO Segment VALUES (4, -2800, 3750, -2650, 3750, 1, 2, 1, 3, 3, 1, 8891);
INSERT INTO Segment VALUES (5, -2650, 3750, -2500, 3750, 1, 2, 1, 3, 4, 1, 8891);
INSERT INTO Segment VALUES (6, -3400, 4130, -3100, 4130, 2, 1, 2, 3, 5, 1, 8828);
INSERT INTO Segment VALUES (7, -3100, 4130, -3000, 4130, 2, 1, 2, 3, 6, 1, 8828);
INSERT INTO Segment VALUES (8, -3000, 4130, -2800, 4130, 2, 2, 2, 3, 6, 2, 8892);
INSERT INTO Segment VALUES (9, -2800, 4130, -2500, 4130, 2, 2, 2, 3, 7, 1, 8892);
INSERT INTO Segment VALUES (10, -3400, 4450, -3100, 4450, 3, 1, 4, 3, 8, 1, 8828);
INSERT INTO Segment VALUES (11, -3100, 4450, -3000, 4450, 3, 1, 4, 3, 9, 1, 8828);
INSERT INTO Segment VALUES (12, -3000, 4450, -2800, 4450, 3, 2, 4, 3, 9, 2, 8892);
INSERT INTO Segment VALUES (13, -2800, 4450, -2500, 4450, 3, 2, 4, 3, 10, 1, 8892);
INSERT INTO Segment VALUES (14, -3400, 3750, -3400, 4000, 4, 1, 3, 3, 11, 1, 8827);
INSERT INTO Segment VALUES (15, -3400, 4000, -3400, 4130, 4, 1, 3, 3, 11, 2, 8828);
INSERT INTO Segment VALUES (16, -3400, 4130, -3400, 4450, 4, 1, 3, 3, 12, 1, 8828);
INSERT INTO Segment VALUES (17, -3100, 3750, -3100, 4000, 5, 1, 3, 3, 13, 1, 8827);
INSERT INTO Segment VALUES (18, -3100, 4000, -3100, 4130, 5, 1, 3, 3, 13, 2, 8828);
INSERT INTO Segment VALUES (19, -3100, 4130, -3100, 4450, 5, 1, 3, 3, 14, 1, 8828);
INSERT INTO Segment VALUES (20, -2800, 3750, -2800, 4000, 6, 2, 4, 1, 15, 1, 8891);
INSERT INTO Segment VALUES (21, -2800, 4000, -2800, 4130, 6, 2, 4, 1, 15, 2, 8892);
INSERT INTO Segment VALUES (22, -2800, 4130, -2800, 4450, 6, 2, 4, 1, 16, 1, 8892);
INSERT INTO Segment VALUES (23, -2500, 3750, -2500, 4000, 7, 2, 3, 3, 17, 1, 8891);
INSERT INTO Segment VALUES (24, -2500, 4000, -2500, 4130, 7, 2, 3, 3, 17, 2, 8892);
INSERT INTO Segment VALUES (25, -2500, 4130, -2500, 4450, 7, 2, 3, 3, 18, 1, 8892);
INSERT INTO Segment VALUES (26, -2650, 3750, -2650, 3620, 8, 2, 5, 3, 19, 1, 8891);

-- Areas: a ground zone in each square of the town, then a park, housing, an industrial
-- estate, a pond and more housing.
INSERT INTO Area VALUES (1, 1, 8827);
INSERT INTO Point_Area VALUES (1, -3500, 3600, 1);
INSERT INTO Point_Area VALUES (1, -3000, 3600, 2);
INSERT INTO Point_Area VALUES (1, -3000, 4000, 3);
INSERT INTO Point_Area VALUES (1, -3500, 4000, 4);
INSERT INTO Area VALUES (2, 1, 8828);
INSERT INTO Point_Area VALUES (2, -3500, 4000, 1);
INSERT INTO Point_Area VALUES (2, -3000, 4000, 2);
INSERT INTO Point_Area VALUES (2, -3000, 4600, 3);
INSERT INTO Point_Area VALUES (2, -3500, 4600, 4);
INSERT INTO Area VALUES (3, 1, 8891);
INSERT INTO Point_Area VALUES (3, -3000, 3600, 1);
INSERT INTO Point_Area VALUES (3, -2200, 3600, 2);
INSERT INTO Point_Area VALUES (3, -2200, 4000, 3);
INSERT INTO Point_Area VALUES (3, -3000, 4000, 4);
INSERT INTO Area VALUES (4, 1, 8892);
INSERT INTO Point_Area VALUES (4, -3000, 4000, 1);
INSERT INTO Point_Area VALUES (4, -2200, 4000, 2);
INSERT INTO Point_Area VALUES (4, -2200, 4600, 3);
INSERT INTO Point_Area VALUES (4, -3000, 4600, 4);
INSERT INTO Area VALUES (5, 5, 8827);
INSERT INTO Point_Area VALUES (5, -3380, 3770, 1);
INSERT INTO Point_Area VALUES (5, -3120, 3770, 2);
INSERT INTO Point_Area VALUES (5, -3120, 3980, 3);
INSERT INTO Point_Area VALUES (5, -3380, 3980, 4);
INSERT INTO Area VALUES (6, 2, 8828);
INSERT INTO Point_Area VALUES (6, -3380, 4150, 1);
INSERT INTO Point_Area VALUES (6, -3120, 4150, 2);
INSERT INTO Point_Area VALUES (6, -3120, 4430, 3);
INSERT INTO Point_Area VALUES (6, -3380, 4430, 4);
INSERT INTO Area VALUES (7, 3, 8891);
INSERT INTO Point_Area VALUES (7, -2780, 3770, 1);
INSERT INTO Point_Area VALUES (7, -2520, 3770, 2);
INSERT INTO Point_Area VALUES (7, -2520, 3980, 3);
INSERT INTO Point_Area VALUES (7, -2780, 3980, 4);
INSERT INTO Area VALUES (8, 4, 8892);
INSERT INTO Point_Area VALUES (8, -2980, 4150, 1);
INSERT INTO Point_Area VALUES (8, -2820, 4150, 2);
INSERT INTO Point_Area VALUES (8, -2820, 4430, 3);
INSERT INTO Point_Area VALUES (8, -2980, 4430, 4);
INSERT INTO Area VALUES (9, 2, 8892);
INSERT INTO Point_Area VALUES (9, -2780, 4150, 1);
INSERT INTO Point_Area VALUES (9, -2520, 4150, 2);
INSERT INTO Point_Area VALUES (9, -2520, 4430, 3);
INSERT INTO Point_Area VALUES (9, -2780, 4430, 4);
