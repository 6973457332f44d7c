// Stand-in for an r8-merged lambda class of the Sentry SDK (outside code; the io.sentry:sentry jar
// on Maven Central holds no such class): LibraryVersionComponentFactory casts its version extractor
// to this class and reads $r8$classId to pick which device value becomes the version.
package io.sentry;

public class Sentry$$ExternalSyntheticLambda0 {
  public final int $r8$classId;

  public Sentry$$ExternalSyntheticLambda0(int classId) {
    this.$r8$classId = classId;
  }
}
