#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml from the checked-in R.java.

ids.xml declares every id that R.java names; public.xml pins every resource that src/main/res
defines (attrs aside) to the id R.java gives it, so aapt's table and the checked-in R class agree.
Run it after adding a resource: python3 tools/public-xml.py
"""
import os, re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
RJAVA = os.path.join(ROOT, "src/main/java/com/fensator/virtualdisplay/R.java")
RES = os.path.join(ROOT, "src/main/res")

ids, kind = {}, None
for line in open(RJAVA):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2))

VALUE_TAGS = {"string": "string", "color": "color", "style": "style", "dimen": "dimen",
              "string-array": "array", "integer-array": "array", "array": "array", "attr": "attr"}
defined = {}
for d in sorted(os.listdir(RES)):
    path = os.path.join(RES, d)
    kind = d.split("-")[0]
    for f in sorted(os.listdir(path)):
        if kind == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            text = open(os.path.join(path, f), encoding="utf-8").read()
            for tag, name in re.findall(r"<(\w[\w-]*)\s[^>]*?name=\"([^\"]+)\"", text):
                if tag in VALUE_TAGS and not name.startswith("android:"):
                    defined[(VALUE_TAGS[tag], name)] = 1
                elif tag == "item":
                    t = re.search(r"<item\s[^>]*type=\"(\w+)\"[^>]*name=\"%s\"" % re.escape(name), text)
                    if t:
                        defined[(t.group(1), name)] = 1
        else:
            defined[(kind, f.split(".")[0])] = 1

with open(os.path.join(RES, "values/ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (k, n) in sorted(ids):
        if k == "id":
            out.write('    <item type="id" name="%s" />\n' % n)
            defined[("id", n)] = 1
    out.write("</resources>\n")

with open(os.path.join(RES, "values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/public-xml.py from R.java -->\n<resources>\n')
    for (k, n) in sorted(defined, key=lambda kn: ids.get((kn[0], kn[1].replace(".", "_")), 0)):
        v = ids.get((k, n.replace(".", "_")))
        # aapt 10 needs attr as the first type (0x7f01): R.java's attr ids (0x7f04) can't be pinned
        if v is not None and k != "attr":
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (k, n, v))
    out.write("</resources>\n")
