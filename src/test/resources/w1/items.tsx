<?xml version="1.0" encoding="UTF-8"?>
<tileset name="items" tilewidth="32" tileheight="32" tilecount="36" columns="6">
 <image source="gfx/items.png" width="192" height="192"/>
 <tile id="0"><properties><property name="class" value="jack"/><property name="type" value="player"/></properties></tile>
 <tile id="1"><properties><property name="class" value="exit"/><property name="type" value="item"/></properties></tile>
 <tile id="2"><properties><property name="class" value="coin"/><property name="type" value="item"/></properties></tile>
 <tile id="3"><properties><property name="class" value="diamond"/><property name="type" value="item"/></properties></tile>
 <tile id="4"><properties><property name="class" value="key"/><property name="type" value="item"/><property name="id" value="1"/></properties></tile>
 <tile id="9"><properties><property name="class" value="door"/><property name="type" value="item"/><property name="id" value="1"/></properties></tile>
 <tile id="22"><properties><property name="class" value="pushblock"/><property name="type" value="item"/></properties></tile>
 <tile id="27"><properties><property name="class" value="pikes"/><property name="type" value="trap"/><property name="custom" value="time"/></properties></tile>
 <tile id="34"><properties><property name="class" value="arrowspawner"/><property name="type" value="trap"/><property name="direction" value="left"/><property name="custom" value="time"/></properties></tile>
 <tile id="35"><properties><property name="class" value="arrowspawner"/><property name="type" value="trap"/><property name="direction" value="right"/><property name="custom" value="time"/></properties></tile>
</tileset>
