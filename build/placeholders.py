#!/usr/bin/python3
"""Draws the app's placeholder art: one solid shape per picture, with a word where it is a button.
Run with Debian's python3-pil: /usr/bin/python3 build/placeholders.py (the PNGs are committed)."""
import os
from PIL import Image, ImageDraw, ImageFont

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'res', 'mipmap-xxhdpi')
FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'
BLUE, GREEN, RED, GRAY, ORANGE, YELLOW, PURPLE, TEAL = '#1E88E5', '#43A047', '#E53935', '#9E9E9E', '#FB8C00', '#FDD835', '#8E24AA', '#00897B'
# name: (shape, colour, word, size)
ART = {
    'avatar': ('circle', GRAY, 'ME', 144), 'ailink_boy_head': ('circle', BLUE, 'BOY', 144),
    'ailink_girl_head': ('circle', PURPLE, 'GIRL', 144), 'ailink_children_head': ('circle', ORANGE, 'KID', 144),
    'electric_scooter_type': ('rect', TEAL, 'SCOOTER', 240), 'morego_home_pic_type_2': ('rect', BLUE, 'BIKE', 240),
    'morego_home_pic_type_3': ('rect', PURPLE, 'E-BIKE', 240), 'morego_home_type_4': ('rect', ORANGE, 'BALANCE', 240),
    'morego_home_pic_2': ('rect', BLUE, 'BIKE', 240), 'morego_home_pic_3': ('rect', PURPLE, 'E-BIKE', 240),
    'morego_home_pic_4': ('rect', ORANGE, 'BALANCE', 240),
    'find_back_password_back_bt': ('circle', GRAY, '<', 72), 'log_in_agree_user_agreement_on': ('rect', GREEN, 'V', 60),
    'log_in_agree_user_agreement_off': ('ring', GRAY, '', 60), 'information_webchat_ic': ('circle', GREEN, 'W', 72),
    'information_facebook_ic': ('circle', BLUE, 'f', 72), 'arrow_right': ('circle', GRAY, '>', 48),
    'electric_scooter_connecting': ('ring', ORANGE, '...', 96), 'electric_scooter_connected': ('circle', GREEN, 'ON', 96),
    'electric_scooter_disconnect': ('circle', GRAY, 'OFF', 96), 'electric_scooter_ble_off': ('circle', RED, 'BT', 96),
    'electric_scooter_light_o': ('circle', YELLOW, 'LIGHT', 144), 'electric_scooter_light_on': ('circle', GRAY, 'LIGHT', 144),
    'electric_scooter_lock_ture_on': ('circle', GREEN, 'OPEN', 144), 'electric_scooter_lock_ture_off': ('circle', RED, 'LOCK', 144),
    'electric_scooter_setting_startup_on': ('circle', GREEN, 'V', 60), 'electric_scooter_setting_startup_off': ('ring', GRAY, '', 60),
    'elink_go_select_device_on_bt': ('circle', GREEN, 'V', 60), 'electric_scoote_about_device_ota_arrow': ('circle', GRAY, '>', 48),
    'ailink_electric_scoote_end_ride_ic': ('circle', RED, 'END', 120), 'ailink_electric_scoote_arrow_ic': ('circle', GRAY, '>>', 60),
    'ailink_electric_scooter_pointer_ic': ('needle', RED, '', 600), 'electric_scooter_error_ic': ('circle', RED, '!', 72),
    'electric_scooter_more_ic': ('circle', GRAY, '...', 72), 'electric_scooter_back_ic': ('circle', GRAY, '<', 72),
    'scooter_menu_device_ic': ('circle', TEAL, 'DEV', 72), 'scooter_menu_history_ic': ('circle', BLUE, 'LOG', 72),
    'scooter_menu_setting_ic': ('circle', PURPLE, 'ME', 72), 'electric_scooter_ride_ic': ('rect', GREEN, 'RIDE', 144),
    'electric_scooter_scan_1': ('circle', BLUE, '', 96), 'electric_scooter_scan_2': ('ring', BLUE, '', 96),
    'electric_scooter_ota_ic': ('circle', BLUE, 'OTA', 144), 'electric_scooter_ota_success_ic': ('circle', GREEN, 'V', 144),
}
for i in range(8):
    ART['electric_scooter_mode_%d' % i] = ('circle', BLUE, 'G%d' % i, 144)

os.makedirs(OUT, exist_ok=True)
for name, (shape, colour, word, size) in ART.items():
    img = Image.new('RGBA', (size, size), (0, 0, 0, 0))
    d = ImageDraw.Draw(img)
    box = (2, 2, size - 3, size - 3)
    if shape == 'circle':
        d.ellipse(box, fill=colour)
    elif shape == 'ring':
        d.ellipse(box, outline=colour, width=max(3, size // 12))
    elif shape == 'rect':
        d.rounded_rectangle(box, radius=size // 8, fill=colour)
    else:  # a needle at rest on the dial's 0 (down-left), outside the dial's centre
        c, u, p = size / 2, (-0.7071, 0.7071), (0.7071, 0.7071)
        d.polygon([(c + u[0] * r + p[0] * w, c + u[1] * r + p[1] * w) for r, w in
                   ((size * 0.25, 8), (size * 0.48, 2), (size * 0.48, -2), (size * 0.25, -8))], fill=colour)
    if word:
        font = ImageFont.truetype(FONT, max(10, int(size * 0.8 / max(2, len(word)))))
        w, h = d.textbbox((0, 0), word, font=font)[2:]
        d.text(((size - w) / 2, (size - h) / 2 - size // 20), word, font=font, fill=colour if shape == 'ring' else ('#212121' if colour == YELLOW else '#FFFFFF'))
    img.save(os.path.join(OUT, name + '.png'), optimize=True)
