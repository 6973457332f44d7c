#!/usr/bin/env python3
"""Stand-in for the app's database update server (check.php), for tests and local runs.

Builds the norms database from stubs/seed.sql (plus stubs/seed_update.sql with --update) into a
temporary directory, then answers on 127.0.0.1:
  GET .../check.php?a=info&app=normy&...   -> the database's cfg data_version on the first line
  GET .../check.php?a=info_refund&...      -> "<data_version>#<list_date>"
  GET .../check.php?a=get&app=normy&...    -> a zip with one entry weldanor_normy (the database
                                              file), with a FileLength header (the zip's length)
Other requests get 400 (unknown a), 404 (other path or app). Python 3 standard library only.

Usage: update_server.py PORT [--update]   (PORT 0 = any free port; prints "PORT <n>" when ready)
"""
import http.server
import io
import os
import sqlite3
import struct
import sys
import tempfile
import zipfile
import zlib
from base64 import b64encode
from urllib.parse import parse_qs, urlsplit

APP = "normy"
HERE = os.path.dirname(os.path.abspath(__file__))


def png(width, height, rgb):
    """Base64 of a solid-colour RGB PNG; rgb is 'rrggbb'. Used by the seed SQL for banners."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    row = b"\0" + bytes.fromhex(rgb) * width
    return b64encode(b"\x89PNG\r\n\x1a\n"
                     + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
                     + chunk(b"IDAT", zlib.compress(row * height))
                     + chunk(b"IEND", b"")).decode()


def build(update):
    with tempfile.TemporaryDirectory(prefix="update_server_") as tmp:
        path = os.path.join(tmp, "nis.db")
        con = sqlite3.connect(path)
        con.create_function("png", 3, png)
        for name in ["seed.sql"] + (["seed_update.sql"] if update else []):
            with open(os.path.join(HERE, name), encoding="utf-8") as f:
                con.executescript(f.read())
        cfg = dict(con.execute("SELECT key, val FROM cfg"))
        con.close()
        with open(path, "rb") as f:
            db = f.read()
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        z.writestr("weldanor_" + APP, db)
    return cfg, out.getvalue()


class Handler(http.server.BaseHTTPRequestHandler):
    cfg = {}
    archive = b""

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if not url.path.endswith("check.php") or q.get("app", APP) != APP:
            return self.answer(404, b"not found\n")
        a = q.get("a")
        if a == "info":
            return self.answer(200, ("%s\n" % self.cfg["data_version"]).encode())
        if a == "info_refund":
            return self.answer(200, ("%s#%s\n" % (self.cfg["data_version"], self.cfg["list_date"])).encode())
        if a == "get":
            return self.answer(200, self.archive, "application/zip", {"FileLength": len(self.archive)})
        return self.answer(400, b"bad request\n")

    def answer(self, code, body, kind="text/plain; charset=utf-8", headers=None):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, str(v))
        self.end_headers()
        self.wfile.write(body)


def main():
    Handler.cfg, Handler.archive = build("--update" in sys.argv[2:])
    server = http.server.ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
