<?xml version="1.0" encoding="UTF-8"?>
<tileset name="walls" tilewidth="32" tileheight="32" tilecount="2" columns="2">
 <image source="gfx/walls.png" width="64" height="32"/>
 <tile id="0"><properties><property name="wall" value="block"/></properties></tile>
 <tile id="1"><properties><property name="wall" value="empty"/></properties></tile>
</tileset>
