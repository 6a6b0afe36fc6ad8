<?xml version="1.0" encoding="UTF-8"?>
<tileset name="items" tilewidth="64" tileheight="64" tilecount="36" columns="6">
 <image source="gfx/sprites/level_items.png" width="384" height="384"/>
 <tile id="0">
  <properties>
   <property name="class" value="jack"/>
   <property name="type" value="player"/>
  </properties>
 </tile>
 <tile id="1">
  <properties>
   <property name="class" value="exit"/>
   <property name="type" value="item"/>
  </properties>
 </tile>
 <tile id="2">
  <properties>
   <property name="class" value="coin"/>
   <property name="type" value="item"/>
  </properties>
 </tile>
 <tile id="3">
  <properties>
   <property name="class" value="diamond"/>
   <property name="type" value="item"/>
  </properties>
 </tile>
 <tile id="4">
  <properties>
   <property name="class" value="key"/>
   <property name="type" value="item"/>
   <property name="id" value="1"/>
  </properties>
 </tile>
 <tile id="5">
  <properties>
   <property name="class" value="key"/>
   <property name="type" value="item"/>
   <property name="id" value="2"/>
  </properties>
 </tile>
 <tile id="6">
  <properties>
  </properties>
 </tile>
 <tile id="7">
  <properties>
  </properties>
 </tile>
 <tile id="8">
  <properties>
   <property name="class" value="chest"/>
   <property name="type" value="item"/>
  </properties>
 </tile>
 <tile id="9">
  <properties>
   <property name="class" value="door"/>
   <property name="type" value="item"/>
   <property name="id" value="1"/>
  </properties>
 </tile>
 <tile id="10">
  <properties>
   <property name="class" value="door"/>
   <property name="type" value="item"/>
   <property name="id" value="2"/>
  </properties>
 </tile>
 <tile id="11">
  <properties>
   <property name="class" value="teleport"/>
   <property name="type" value="item"/>
   <property name="custom" value="id"/>
  </properties>
 </tile>
 <tile id="12">
  <properties>
   <property name="class" value="switch"/>
   <property name="type" value="item"/>
   <property name="state" value="off"/>
   <property name="custom" value="id"/>
  </properties>
 </tile>
 <tile id="13">
  <properties>
   <property name="class" value="switch"/>
   <property name="type" value="item"/>
   <property name="state" value="on"/>
   <property name="custom" value="id"/>
  </properties>
 </tile>
 <tile id="14">
  <properties>
  </properties>
 </tile>
 <tile id="15">
  <properties>
  </properties>
 </tile>
 <tile id="16">
  <properties>
  </properties>
 </tile>
 <tile id="17">
  <properties>
  </properties>
 </tile>
 <tile id="18">
  <properties>
  </properties>
 </tile>
 <tile id="19">
  <properties>
  </properties>
 </tile>
 <tile id="20">
  <properties>
   <property name="class" value="switchdoor"/>
   <property name="type" value="item"/>
   <property name="state" value="closed"/>
   <property name="custom" value="id"/>
  </properties>
 </tile>
 <tile id="21">
  <properties>
   <property name="class" value="switchdoor"/>
   <property name="type" value="item"/>
   <property name="state" value="opened"/>
   <property name="custom" value="id"/>
  </properties>
 </tile>
 <tile id="22">
  <properties>
   <property name="class" value="pushblock"/>
   <property name="type" value="item"/>
  </properties>
 </tile>
 <tile id="23">
  <properties>
   <property name="class" value="stoneblock"/>
   <property name="type" value="item"/>
  </properties>
 </tile>
 <tile id="24">
  <properties>
   <property name="class" value="pickaxe"/>
   <property name="type" value="item"/>
  </properties>
 </tile>
 <tile id="25">
  <properties>
   <property name="class" value="spider"/>
   <property name="type" value="enemy"/>
   <property name="custom" value="algorithm"/>
  </properties>
 </tile>
 <tile id="26">
  <properties>
   <property name="class" value="bat"/>
   <property name="type" value="enemy"/>
   <property name="custom" value="algorithm"/>
  </properties>
 </tile>
 <tile id="27">
  <properties>
   <property name="class" value="pikes"/>
   <property name="type" value="trap"/>
   <property name="custom" value="time"/>
  </properties>
 </tile>
 <tile id="28">
  <properties>
  </properties>
 </tile>
 <tile id="29">
  <properties>
  </properties>
 </tile>
 <tile id="30">
  <properties>
  </properties>
 </tile>
 <tile id="31">
  <properties>
  </properties>
 </tile>
 <tile id="32">
  <properties>
  </properties>
 </tile>
 <tile id="33">
  <properties>
  </properties>
 </tile>
 <tile id="34">
  <properties>
   <property name="class" value="arrowspawner"/>
   <property name="type" value="trap"/>
   <property name="direction" value="left"/>
   <property name="custom" value="time"/>
  </properties>
 </tile>
 <tile id="35">
  <properties>
   <property name="class" value="arrowspawner"/>
   <property name="type" value="trap"/>
   <property name="direction" value="right"/>
   <property name="custom" value="time"/>
  </properties>
 </tile>
</tileset>
