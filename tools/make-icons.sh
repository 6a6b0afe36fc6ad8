#!/bin/bash
# Makes the level editor's placeholder icons.atlas (libGDX atlas text plus icons.png) in src/main/assets with
# ImageMagick: one solid shape per region with a word on it (element: a frame). Tool buttons (draw, shovel, element, select, pan,
# erase) have index 0 (gray) and index 1 (green, selected), as IconSetter asks for them; the arrows left and
# right have index 0, as the attribute arrows ask for them; the enemy algorithms and the direction arrow have none.
# Run from the project root: bash tools/make-icons.sh
set -e
out=src/main/assets
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
sheet=512; x=0; y=0; n=0; parts=(); : > "$tmp/regions"

# place <name> <index> <drawing args...>: draws a 64x64 region and records its place (7 to a row).
place() {
  local name=$1 index=$2; shift 2
  if (( x + 64 > sheet )); then x=0; y=$((y + 66)); fi
  n=$((n + 1))
  convert -size 64x64 xc:none "$@" PNG32:$tmp/$n.png
  parts+=("$tmp/$n.png" -geometry +$x+$y -composite)
  printf '%s\n  rotate: false\n  xy: %d, %d\n  size: 64, 64\n  orig: 64, 64\n  offset: 0, 0\n  index: %d\n' \
    "$name" $x $y $index >> "$tmp/regions"
  x=$((x + 66))
}
# square/disc <colour> <word>: the drawing args of a rounded square or a disc of a colour with a word on it, in $art.
square() { art=(-fill "$1" -draw 'roundrectangle 2,2 61,61 12,12' -fill white -gravity center -pointsize 14 -annotate 0 "$2"); }
disc() { art=(-fill "$1" -draw 'circle 31,31 31,2' -fill black -gravity center -pointsize 13 -annotate 0 "$2"); }

square '#2e6fbf' '<'; place left 0 "${art[@]}"
square '#2e6fbf' '>'; place right 0 "${art[@]}"
for tool in draw shovel select pan erase; do
  square '#5d6d7e' $tool; place $tool 0 "${art[@]}"
  square '#1e8449' $tool; place $tool 1 "${art[@]}"
done
# element: a frame, open in the middle; the editor shows the chosen item inside it on the panel and lays it
# over the selected item on the map.
for index in 0 1; do
  colour=$([ $index = 0 ] && echo '#5d6d7e' || echo '#1e8449')
  place element $index -fill none -stroke "$colour" -strokewidth 6 -draw 'roundrectangle 4,4 59,59 10,10'
done
disc '#d5dbdb' simple; place simple -1 "${art[@]}"
disc '#d5dbdb' cw; place clockwise -1 "${art[@]}"
disc '#d5dbdb' ccw; place anticlockwise -1 "${art[@]}"
place direction -1 -fill '#f1c40f' -draw 'polygon 32,2 62,34 44,34 44,62 20,62 20,34 2,34' \
  -fill black -gravity center -pointsize 12 -annotate +0+12 dir

height=$((y + 64)); p=1
while (( p < height )); do p=$((p * 2)); done
convert -size ${sheet}x$p xc:none "${parts[@]}" PNG32:$out/icons.png
{ printf '\nicons.png\nsize: %d, %d\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\n' $sheet $p
  cat "$tmp/regions"; } > $out/icons.atlas
