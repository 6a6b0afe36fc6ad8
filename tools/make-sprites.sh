#!/bin/bash
# Makes the placeholder level art (ImageMagick): gfx/sprites.pack + gfx/sprites.png (every region the
# level code names), the tileset images gfx/sprites/level_*.png and gfx/backgrounds/*.png.
# Each region is one solid shape; colours tell the things and their states apart.
set -e
assets="$(cd "$(dirname "$0")/.." && pwd)/src/main/assets"
mkdir -p "$assets/gfx/sprites" "$assets/gfx/backgrounds"

# --- gfx/sprites.pack: name frames colour shape [w h] -------------------------------------------
REGIONS="
jack-stay 1 #2060ff rect
jack-stay-stair 1 #2040c0 rect
jack-right 5 #3070ff right
jack-left 5 #3070ff left
jack-stair 5 #2050e0 rect
jack-switch 5 #40a0ff rect
jack-push-right 5 #1040a0 right
jack-push-left 5 #1040a0 left
jack-kick-left 5 #6040ff left
jack-kick-right 5 #6040ff right
jack-die 3 #a0a0ff circle
spider-left 5 #c02020 left
spider-right 5 #c02020 right
spider-stair 5 #a01010 rect
bat-left 5 #a020a0 left
bat-right 5 #a020a0 right
bat-stair 5 #801080 rect
block 4 #806040 rect
stardust 8 #fff8a0 circle
cursor 3 #20ff20 frame
cursor-error 3 #ff2020 frame
switch 2 #808080 lever
switchdoor 2 #705030 rect
pikes 2 #c0c0c0 pikes
diamond 4 #40e0ff diamond
coin 4 #ffd020 circle
key 5 #ffc000 key
silver-key 5 #d0d0e0 key
arrow-left 1 #ffffff left 32 16
arrow-right 1 #ffffff right 32 16
"
# Frame i is drawn a little smaller than frame 0 so an animation shows; two-state regions (switch,
# switchdoor, pikes: 0 = off/closed/lowered, 1 = on/opened/raised) differ in shape.
shape() { # name colour shape x y w h frame
  local c=$2 s=$3 x=$4 y=$5 w=$6 h=$7 f=$8 i=$((f % 3 * 2 + 4))
  local x0=$((x + i)) y0=$((y + i)) x1=$((x + w - 1 - i)) y1=$((y + h - 1 - i)) cx=$((x + w / 2)) cy=$((y + h / 2))
  case $s in
  rect) echo "-fill '$c' -draw \"rectangle $x0,$y0 $x1,$y1\"" ;;
  circle) echo "-fill '$c' -draw \"circle $cx,$cy $cx,$y0\"" ;;
  left) echo "-fill '$c' -draw \"polygon $x0,$cy $x1,$y0 $x1,$y1\"" ;;
  right) echo "-fill '$c' -draw \"polygon $x1,$cy $x0,$y0 $x0,$y1\"" ;;
  diamond) echo "-fill '$c' -draw \"polygon $cx,$y0 $x1,$cy $cx,$y1 $x0,$cy\"" ;;
  frame) echo "-fill none -stroke '$c' -strokewidth 4 -draw \"rectangle $x0,$y0 $x1,$y1\" -stroke none" ;;
  key) echo "-fill '$c' -draw \"circle $((x + 20)),$cy $((x + 20)),$((cy - 10))\" -draw \"rectangle $((x + 28)),$((cy - 4)) $x1,$((cy + 4))\"" ;;
  lever) if [ "$f" = 1 ]; then echo "-fill '#20c020' -draw \"polygon $x0,$y1 $x1,$y0 $x1,$((y0 + 10)) $((x0 + 10)),$y1\""
         else echo "-fill '$c' -draw \"polygon $x1,$y1 $x0,$y0 $x0,$((y0 + 10)) $((x1 - 10)),$y1\""; fi ;;
  pikes) if [ "$f" = 1 ]; then echo "-fill '#e0e0e0' -draw \"polygon $x0,$y1 $((x0 + 10)),$y0 $((x0 + 20)),$y1 $((x0 + 30)),$y0 $((x0 + 40)),$y1\""
         else echo "-fill '#606060' -draw \"rectangle $x0,$((y1 - 8)) $x1,$y1\""; fi ;;
  esac
}
cols=16; size=64; n=0; draw=""; pack=""
while read -r name frames colour kind w h; do
  [ -z "$name" ] && continue
  w=${w:-$size}; h=${h:-$size}
  for ((f = 0; f < frames; f++)); do
    x=$((n % cols * size)); y=$((n / cols * size))
    c=$colour
    [ "$name" = switchdoor ] && [ $f = 1 ] && c="#d0b080"
    draw="$draw $(shape "$name" "$c" "$kind" $x $y $w $h $f)"
    pack="$pack$name
  rotate: false
  xy: $x, $y
  size: $w, $h
  orig: $w, $h
  offset: 0, 0
  index: $f
"
    n=$((n + 1))
  done
done <<< "$REGIONS"
rows=$(((n + cols - 1) / cols))
eval convert -size $((cols * size))x$((rows * size)) xc:none $draw "$assets/gfx/sprites.png"
printf '\nsprites.png\nsize: %d,%d\nformat: RGBA8888\nfilter: Nearest,Nearest\nrepeat: none\n%s' \
  $((cols * size)) $((rows * size)) "$pack" > "$assets/gfx/sprites.pack"

# --- tileset images: 6 x 6 tiles of 64 px, tile id = row * 6 + column ------------------------------
tiles() { # file, then one colour per tile id 0..35
  local file=$1; shift; local drawing="" id=0
  for c in "$@"; do
    local x=$((id % 6 * 64)) y=$((id / 6 * 64))
    drawing="$drawing -fill '$c' -draw \"rectangle $x,$y $((x + 63)),$((y + 63))\""
    id=$((id + 1))
  done
  eval convert -size 384x384 xc:none $drawing "$assets/gfx/sprites/$file"
}
# level_items.png: item ids as in items.tsx (none = unused id).
N=none
tiles level_items.png "#2060ff" "#f0f0f0" "#ffd020" "#40e0ff" "#d0d0e0" "#ffc000" $N $N "#c08020" \
  "#b0b0c0" "#c09000" "#ff60ff" "#808080" "#20c020" $N $N $N $N $N \
  $N "#705030" "#d0b080" "#c06020" "#806040" "#40b0b0" "#c02020" "#a020a0" "#c0c0c0" $N \
  $N $N $N $N $N "#e06000" "#e06000"
# Theme tilesets: b = wall (wall=block), s = stair, e = floor, a = airblock (see the .tsx files), x = exit.
theme() { # file, wall colour, floor colour, stair colour, then 36 letters
  local file=$1 b=$2 e=$3 s=$4; shift 4; local colours=()
  for k in "$@"; do case $k in b) colours+=("$b") ;; e) colours+=("$e") ;; s) colours+=("$s") ;; a) colours+=("#3060c0") ;; x) colours+=("#30d050") ;; esac; done
  tiles "$file" "${colours[@]}"
}
MINE="b b b b b b b b b b b b b b b b b b b b b b s s b b x b s e a b b b b b"
INCAS="b s b s b b b b b b b b b b b e e b b b b b b b b b b b b b a b b b b b"
theme level_castle.png "#505058" "#c8c0b0" "#988870" $MINE
theme level_cave.png "#4a3a2a" "#b09070" "#b0b040" $MINE
theme level_aztec.png "#3a5a2a" "#c0c890" "#889060" $MINE
theme level_mine.png "#3a3a3a" "#a0a0a0" "#707070" $MINE
theme level_incas.png "#6a4a1a" "#d8c080" "#a08040" $INCAS

# --- backgrounds (the maps' "background" and the editor themes' images) ---------------------------
for bg in empty.png:#202030 tile.png:#303848 sky.png:#5080c0 mine2.png:#282018; do
  convert -size 256x256 "xc:${bg#*:}" "$assets/gfx/backgrounds/${bg%%:*}"
done
