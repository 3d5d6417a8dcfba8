#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml so that aapt gives every resource defined
under res/ the id that the committed lite/R.java holds. Run from the project root after adding
or removing a resource."""
import glob, os, re, sys

R_JAVA = "src/main/java/com/application/golffrontier/lite/R.java"
ids, cls = {}, None
for line in open(R_JAVA):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        cls = m.group(1)
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-f]+);", line)
    if m:
        ids[(cls, m.group(1))] = m.group(2)

defined, view_ids = set(), set()
for path in glob.glob("res/values*/*.xml"):
    if os.path.basename(path) in ("public.xml", "ids.xml"):
        continue
    text = open(path, encoding="utf-8").read()
    for kind, name in re.findall(r"<(string|string-array|integer-array|array|style|color|integer|attr|dimen)\s+name=\"([^\"]+)\"", text):
        kind = {"string-array": "array", "integer-array": "array"}.get(kind, kind)
        defined.add((kind, name))
for path in glob.glob("res/*/*"):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    if folder != "values":
        defined.add((folder, os.path.splitext(os.path.basename(path))[0]))
    if folder in ("layout", "menu", "values") and path.endswith(".xml"):
        view_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
defined.update(("id", v) for v in view_ids)

missing = sorted(d for d in defined if (d[0], d[1].replace(".", "_")) not in ids)
if missing:
    sys.exit("not in R.java: %s" % missing)
with open("res/values/public.xml", "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined):
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[(kind, name.replace(".", "_"))]))
    out.write("</resources>\n")
with open("res/values/ids.xml", "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(view_ids):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write("</resources>\n")
