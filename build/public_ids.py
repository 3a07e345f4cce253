#!/usr/bin/env python3
"""Pins the resource ids that the first commit states in its R pieces (R.java, R$id.java, ...).

The committed R pieces stay out of the build (aapt makes the R classes); their values are kept by
a public.xml that this writes into OUT/values for every piece entry that res/ defines. Ids are
defined here too, so that each id the pieces name exists. Pins given by hand in res/values
(public*.xml: the numeric ids in the code) take precedence.
usage: public_ids.py SRC RES AARS OUT
"""
import os, re, sys

src, res, aars, out = sys.argv[1:5]
# aapt 1 puts attr first (type 0x01), where the pieces have anim: these types take new values.
# No code states their ids as numbers.
UNPINNED = {'anim', 'animator', 'array', 'attr'}
pieces = {}
for root, _, files in os.walk(src):
    for f in files:
        if not (f == 'R.java' or (f.startswith('R$') and f.endswith('.java'))):
            continue
        text = open(os.path.join(root, f), encoding='utf-8').read()
        if f == 'R.java':
            blocks = re.findall(r'class (\w+) \{(.*?)\n    \}', text, re.S)
        else:
            blocks = [(f[2:-5], text)]
        for rtype, body in blocks:
            if rtype == 'styleable':
                continue
            for name, value in re.findall(r'int (\w+) = (\d+);', body):
                pieces[(rtype, name)] = int(value)

defined = set()
value_tag = re.compile(r'<(string|dimen|color|bool|integer|style|array|string-array|integer-array|'
                       r'plurals|fraction|drawable|attr)\s+name="([^"]+)"')
item_tag = re.compile(r'<item\s+(?:type="(\w+)"\s+name="([^"]+)"|name="([^"]+)"\s+type="(\w+)")')
array_types = {'string-array': 'array', 'integer-array': 'array'}
res_dirs = [res] + [os.path.join(aars, d, 'res') for d in sorted(os.listdir(aars))]
hand = set()
for rdir in res_dirs:
    if not os.path.isdir(rdir):
        continue
    for sub in os.listdir(rdir):
        rtype = sub.split('-')[0]
        for f in os.listdir(os.path.join(rdir, sub)):
            path = os.path.join(rdir, sub, f)
            if rtype != 'values':
                defined.add((rtype, f.split('.')[0]))
                continue
            text = open(path, encoding='utf-8').read()
            for tag, name in value_tag.findall(text):
                if not name.startswith('android:'):
                    defined.add((array_types.get(tag, tag), name.replace('.', '_')))
            for t1, n1, n2, t2 in item_tag.findall(text):
                defined.add((t1 or t2, (n1 or n2).replace('.', '_')))
            if rdir == res:
                for t, n in re.findall(r'<public\s+type="(\w+)"\s+name="([^"]+)"', text):
                    hand.add((t, n.replace('.', '_')))

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
ids = sorted(n for (t, n) in pieces if t == 'id')
with open(os.path.join(out, 'values', 'ids_pieces.xml'), 'w') as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in ids:
        fh.write(f'    <item type="id" name="{n}"/>\n')
    fh.write('</resources>\n')
# aapt writes a.b style names as a_b in R: find the original spelling of styles
style_names = {}
for rdir in res_dirs:
    for sub in (os.listdir(rdir) if os.path.isdir(rdir) else []):
        if sub.startswith('values'):
            for f in os.listdir(os.path.join(rdir, sub)):
                for n in re.findall(r'<style\s+name="([^"]+)"', open(os.path.join(rdir, sub, f), encoding='utf-8').read()):
                    style_names[n.replace('.', '_')] = n
with open(os.path.join(out, 'values', 'public.xml'), 'w') as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n), v in sorted(pieces.items(), key=lambda kv: kv[1]):
        if t in UNPINNED or (t, n) in hand or not (t == 'id' or (t, n) in defined):
            continue
        name = style_names.get(n, n) if t == 'style' else n
        fh.write(f'    <public type="{t}" name="{name}" id="0x{v:08x}"/>\n')
    fh.write('</resources>\n')
