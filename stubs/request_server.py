#!/usr/bin/env python3
"""Stand-in for the app's missing-item request endpoint (mobile_request.php), for tests and runs.

Answers on 127.0.0.1:
  POST .../mobile_request.php with a JSON object holding "request"
      -> appends the object as one JSON line to OUT_FILE, answers 200 with {"status": "ok", "id": n}
         (n = the request's line number in OUT_FILE)
  a body that is not a JSON object or has no "request" -> 400; another path -> 404.
Python 3 standard library only.

Usage: request_server.py PORT OUT_FILE   (PORT 0 = any free port; prints "PORT <n>" when ready)
"""
import http.server
import json
import sys
import threading


class Handler(http.server.BaseHTTPRequestHandler):
    out_file = None
    lock = threading.Lock()

    def do_POST(self):
        if not self.path.split("?")[0].endswith("mobile_request.php"):
            return self.answer(404, {"error": "not found"})
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            data = json.loads(body.decode("utf-8"))
        except ValueError:
            data = None
        if not isinstance(data, dict) or "request" not in data:
            return self.answer(400, {"error": "missing request"})
        with self.lock:
            with open(self.out_file, "a+", encoding="utf-8") as f:
                f.seek(0)
                n = sum(1 for _ in f) + 1
                f.write(json.dumps(data, ensure_ascii=False) + "\n")
        self.answer(200, {"status": "ok", "id": n})

    def answer(self, code, obj):
        body = json.dumps(obj).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    Handler.out_file = sys.argv[2]
    server = http.server.ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
