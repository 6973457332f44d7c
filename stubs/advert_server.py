#!/usr/bin/env python3
"""Stand-in for the HTML advert endpoint (banner.php) of the ad service, for tests and runs.

A plain stand-in, not an ad service. Answers on 127.0.0.1:
  GET .../banner.php?type=banner|big_banner&kind=Android&app=APP
      -> 200, text/plain: the address of the advert script for that type and app, one line
         (the app puts it in <script src="...">)
  GET .../advert.js?type=TYPE&app=APP
      -> 200, a script that writes one plain advert box for that type (small bar or big panel)
  a banner request without app or with another type or kind -> 400; another path -> 404.
Requests are logged to stderr. Python 3 standard library only.

Usage: advert_server.py PORT   (PORT 0 = any free port; prints "PORT <n>" when ready)
"""
import html
import http.server
import sys
from urllib.parse import parse_qs, urlencode, urlsplit

TYPES = {"banner": ("#1565c0", "100%", "50px"), "big_banner": ("#c62828", "300px", "500px")}


class Handler(http.server.BaseHTTPRequestHandler):

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path.endswith("banner.php"):
            if query.get("type") not in TYPES or query.get("kind") != "Android" or not query.get("app"):
                return self.answer(400, "text/plain", "bad request\n")
            host = "127.0.0.1:%d" % self.server.server_address[1]
            script = "http://%s%sadvert.js?%s" % (host, url.path[:-len("banner.php")],
                                                   urlencode({"type": query["type"], "app": query["app"]}))
            return self.answer(200, "text/plain; charset=utf-8", script + "\n")
        if url.path.endswith("advert.js") and query.get("type") in TYPES:
            colour, width, height = TYPES[query["type"]]
            box = ("<div style=\"background:%s;color:#fff;width:%s;height:%s;font:16px sans-serif;"
                   "text-align:center\">Reklama %s</div>") % (colour, width, height,
                                                             html.escape(query.get("app", "")))
            return self.answer(200, "application/javascript", "document.write(%r);\n" % box)
        self.answer(404, "text/plain", "not found\n")

    def answer(self, code, content_type, text):
        body = text.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    server = http.server.ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
