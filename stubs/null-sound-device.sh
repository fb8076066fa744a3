#!/usr/bin/env sh
# Stand-in for a sound card: gives ALSA a "default" device of type null that takes any sound and plays nothing,
# so Java sound (javax.sound.sampled) finds a Clip line on a machine without one (002_CursedAce's music).
# It writes /etc/asound.conf (as root, else ~/.asoundrc), only where there is no sound card and no such file yet.
[ -e /dev/snd ] && exit 0
if [ "$(id -u)" = 0 ]; then conf=/etc/asound.conf; else conf="$HOME/.asoundrc"; fi
[ -e "$conf" ] && exit 0
cat > "$conf" <<'CONF'
# ALSA null device (put here by stubs/null-sound-device.sh): plays nothing.
pcm.!default {
    type null
}
CONF
