#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the committed R.java, so that aapt gives
every resource the app defines its committed id. Only resources that exist under src/main/res are
pinned (aapt refuses a public symbol it can't find). Run from the repository root after adding
resources or R entries: python3 tools/r2public.py"""
import glob, os, re

RES = 'src/main/res'
R = 'src/main/java/com/pelletia/maochao/R.java'

defined = {}
for path in glob.glob(RES + '/*/*'):
    folder, name = path.split('/')[-2:]
    if name in ('public.xml', 'ids.xml'):
        continue
    kind = folder.split('-')[0]
    if kind != 'values':
        defined[(kind, name.split('.')[0])] = name.split('.')[0]
    text = open(path, encoding='utf-8', errors='replace').read()
    if kind == 'values':
        for tag, typ, nm in re.findall(r'<(\w+)(?:\s+type="(\w+)")?[^>]*?\sname="([\w.]+)"', text):
            t = typ or {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
            if tag != 'item' or typ:
                defined[(t, nm.replace('.', '_'))] = nm
    if folder.startswith(('layout', 'menu', 'xml', 'drawable')):
        for nm in re.findall(r'@\+id/(\w+)', text):
            defined[('id', nm)] = nm

src = open(R, encoding='utf-8').read()
pub, ids = [], []
for chunk in re.split(r'\bclass\s+', src)[1:]:
    t, body = re.match(r'(\w+)(.*)', chunk, re.S).groups()
    if t in ('R', 'styleable'):
        continue
    for name, val in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
        if t == 'id':
            ids.append('    <item type="id" name="%s" />' % name)
        elif (t, name) not in defined:
            continue
        pub.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, defined.get((t, name), name), int(val, 0)))

head = '<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/r2public.py -->\n<resources>\n'
for fname, lines in (('public.xml', pub), ('ids.xml', ids)):
    with open(os.path.join(RES, 'values', fname), 'w', encoding='utf-8') as f:
        f.write(head + '\n'.join(lines) + '\n</resources>\n')
