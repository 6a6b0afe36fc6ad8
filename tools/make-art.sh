#!/bin/bash
# Makes the placeholder art of the menus: gfx/gameplay.pack, gfx/episodes.pack, gfx/collections.pack
# (libGDX atlases: text plus one PNG each) in src/main/assets, one solid shape per region, and the app's icon, with ImageMagick.
# Colours: green = go/confirm, red = back/cancel, blue = other buttons, gold = rewards, gray = off/locked.
# Run from the project root: bash tools/make-art.sh
set -e
out=src/main/assets/gfx
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$out"

# begin <atlas name> <sheet width>: starts a sheet; regions are packed in rows.
begin() {
  atlas=$1; sheet=$2; x=0; y=0; row=0; n=0; parts=()
  regions=$tmp/$atlas.regions; : > "$regions"
}

# place <name> <index> <w> <h> <split or -> <drawing args...>: draws one region and records its place.
place() {
  local name=$1 index=$2 w=$3 h=$4 split=$5; shift 5
  if (( x + w > sheet )); then x=0; y=$((y + row + 2)); row=0; fi
  n=$((n + 1))
  convert -size ${w}x${h} xc:none "$@" PNG32:$tmp/$atlas-$n.png
  parts+=("$tmp/$atlas-$n.png" -geometry +$x+$y -composite)
  {
    echo "$name"
    echo "  rotate: false"
    echo "  xy: $x, $y"
    echo "  size: $w, $h"
    [ "$split" != - ] && echo "  split: $split"
    echo "  orig: $w, $h"
    echo "  offset: 0, 0"
    echo "  index: $index"
  } >> "$regions"
  x=$((x + w + 2)); (( h > row )) && row=$h
  return 0
}

# finish: writes the sheet PNG and the atlas text.
finish() { # [folder] [atlas file name]
  local height=$((y + row)) p=1 dir=${1:-$out} file=${2:-$atlas.pack}
  while (( p < height )); do p=$((p * 2)); done
  convert -size ${sheet}x$p xc:none "${parts[@]}" PNG32:$dir/$atlas.png
  {
    echo
    echo "$atlas.png"
    echo "size: $sheet, $p"
    echo "format: RGBA8888"
    echo "filter: Linear,Linear"
    echo "repeat: none"
    cat "$regions"
  } > $dir/$file
}

# A rounded square of a colour with a word on it.
icon() { # <colour> <word> [size]
  local s=${3:-64}
  printf '%s\n' -fill "$1" -draw "roundrectangle 2,2 $((s - 3)),$((s - 3)) 12,12" -fill white \
    -gravity center -pointsize 15 -annotate 0 "$2"
}
# A disc of a colour with a word on it.
disc() { # <colour> <word>
  printf '%s\n' -fill "$1" -draw "circle 31,31 31,2" -fill black -gravity center -pointsize 13 -annotate 0 "$2"
}

IFS_SAVE=$IFS

# gfx/gameplay.pack: buttons, icons, pickups, frames.
begin gameplay 1024
IFS=$'\n'
place button_back -1 64 64 - $(icon '#c0392b' back)
place button_play -1 64 64 - $(icon '#27ae60' play)
place button_pause -1 64 64 - $(icon '#2e6fbf' pause)
place button_restart -1 64 64 - $(icon '#2e6fbf' restart)
place button_retry -1 64 64 - $(icon '#2e6fbf' retry)
place button_next -1 64 64 - $(icon '#27ae60' next)
place button_share -1 64 64 - $(icon '#2e6fbf' share)
place button_minus -1 64 64 - $(icon '#2e6fbf' '-')
place button_plus -1 64 64 - $(icon '#2e6fbf' '+')
place button_check -1 64 64 - $(icon '#27ae60' ok)
place button_rewarded -1 64 64 - $(icon '#8e44ad' video)
place button_zoomin -1 64 64 - $(icon '#2e6fbf' 'zoom+')
place button_zoomout -1 64 64 - $(icon '#2e6fbf' 'zoom-')
place bank -1 64 64 - $(icon '#16a085' bank)
place shop -1 64 64 - $(icon '#16a085' shop)
place quest -1 64 64 - $(icon '#16a085' quests)
place collections -1 64 64 - $(icon '#16a085' album)
place video -1 64 64 - $(icon '#8e44ad' video)
for i in 0 1 2; do place chest $i 64 64 - $(icon '#a0522d' "chest $i"); done
place lock -1 64 64 - $(icon '#555555' lock)
place treasure -1 256 256 - $(icon '#d4a017' treasure 256)
place pig -1 64 64 - $(icon '#e08aa0' pig)
place pig_front -1 64 64 - $(icon '#e08aa0' 'pig!')
place star -1 64 64 - $(disc '#f1c40f' star)
place star_gray -1 64 64 - $(disc '#888888' star)
place like -1 64 64 - $(disc '#27ae60' like)
place like_gray -1 64 64 - $(disc '#888888' like)
place hand -1 64 64 - $(disc '#f5cba7' hand)
place unknown -1 64 64 - $(disc '#888888' '?')
place coin -1 64 64 - $(disc '#f1c40f' coin)
place diamond -1 64 64 - $(disc '#5dade2' diamond)
place crystal -1 64 64 - $(disc '#af7ac5' crystal)
place bottle -1 64 64 - $(disc '#58d68d' bottle)
place cap -1 64 64 - $(disc '#e67e22' cap)
place boot -1 64 64 - $(disc '#a04000' boot)
place menu_button -1 240 56 - -fill '#2e6fbf' -draw 'roundrectangle 2,2 237,53 14,14'
place checkbox 0 48 48 - -fill '#888888' -draw 'roundrectangle 2,2 45,45 8,8' -fill white -gravity center -pointsize 14 -annotate 0 off
place checkbox 1 48 48 - -fill '#27ae60' -draw 'roundrectangle 2,2 45,45 8,8' -fill white -gravity center -pointsize 14 -annotate 0 on
place gray_frame -1 48 48 '12, 12, 12, 12' -fill '#7f8c8d' -draw 'roundrectangle 1,1 46,46 10,10' -fill '#34495e' -draw 'roundrectangle 5,5 42,42 7,7'
place green_frame -1 48 48 '12, 12, 12, 12' -fill '#27ae60' -draw 'roundrectangle 1,1 46,46 10,10' -fill '#1e5631' -draw 'roundrectangle 5,5 42,42 7,7'
place red_frame -1 48 48 '12, 12, 12, 12' -fill '#c0392b' -draw 'roundrectangle 1,1 46,46 10,10' -fill '#5b1a13' -draw 'roundrectangle 5,5 42,42 7,7'
place dark_frame -1 48 48 '12, 12, 12, 12' -fill '#1c2833' -draw 'roundrectangle 1,1 46,46 10,10'
IFS=$IFS_SAVE
finish

# gfx/episodes.pack: episode cards (index = episode - 1), their frame, the editor and online cards, stars.
begin episodes 1024
IFS=$'\n'
colours=('#2e86c1' '#ca6f1e' '#7d3c98' '#229954' '#b03a2e')
for i in 0 1 2 3 4; do
  place episode $i 300 200 - -fill "${colours[$i]}" -draw 'roundrectangle 4,4 295,195 20,20' -fill white -gravity south -pointsize 24 -annotate +0+12 "episode $((i + 1))"
done
place frame -1 300 200 - -fill none -stroke '#fdfefe' -strokewidth 6 -draw 'roundrectangle 3,3 296,196 22,22'
place level_editor -1 300 200 - -fill '#5d6d7e' -draw 'roundrectangle 4,4 295,195 20,20' -fill white -gravity center -pointsize 28 -annotate 0 editor
place online_levels -1 300 200 - -fill '#148f77' -draw 'roundrectangle 4,4 295,195 20,20' -fill white -gravity center -pointsize 28 -annotate 0 online
place lock -1 64 64 - $(icon '#555555' lock)
for i in 0 1 2 3; do
  place star $i 96 32 - -fill '#888888' -draw 'roundrectangle 1,1 94,30 8,8' -fill '#f1c40f' -gravity center -pointsize 18 -annotate 0 "$i/3"
done
IFS=$IFS_SAVE
finish

# gfx/collections.pack: the album's items, item<row>-<column>, rows 0-10, columns 0-4.
begin collections 1024
IFS=$'\n'
for r in $(seq 0 10); do
  for c in 0 1 2 3 4; do
    place "item$r-$c" -1 64 64 - -fill "hsl($((r * 32)),60%,45%)" -draw "circle 31,31 31,3" -fill white -gravity center -pointsize 15 -annotate 0 "$r-$c"
  done
done
IFS=$IFS_SAVE
finish

# The app's icon (src/main/res), which the gift notification shows: a gold coin.
mkdir -p src/main/res/drawable
convert -size 48x48 xc:none -fill '#f1c40f' -draw 'circle 23,23 23,2' PNG32:src/main/res/drawable/icon.png
