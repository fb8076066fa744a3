/*
 * Pushes one sample of each of the twelve messages through binary encoding, a DynamicMessage
 * parsed with AdamProto's descriptor, text format and the field map. A disagreement between the
 * hand-built descriptor and a message class therefore fails the test.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import com.google.protobuf.DynamicMessage
import com.trueaccord.scalapb.{GeneratedMessage, GeneratedMessageCompanion, Message}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class AdamMessagesTest {

  /** Binary round trip, the descriptor read of the bytes, text form and field reflection of one message. */
  private def check[A <: GeneratedMessage with Message[A]](m: A)(implicit cmp: GeneratedMessageCompanion[A]): Unit = {
    val bytes = m.toByteArray
    // Catches a `serializedSize` that disagrees with what `writeTo` actually emits.
    assertEquals(bytes.length, m.serializedSize, m.getClass.getName)
    assertEquals(m, cmp.parseFrom(bytes))
    val dynamic = DynamicMessage.parseFrom(cmp.descriptor, bytes)
    // Unknown fields here mean the class wrote a field number or wire type that the descriptor
    // does not declare.
    assertTrue(dynamic.getUnknownFields.asMap.isEmpty, "descriptor disagrees with the wire form of " + m.getClass.getName)
    assertEquals(m, cmp.parseFrom(dynamic.toByteArray))
    assertEquals(m, cmp.fromAscii(m.toString))
    // Exercises `getAllFields` and `fromFieldsMap`, which rely on the descriptor's field order.
    assertEquals(m, cmp.fromFieldsMap(m.getAllFields))
  }

  @Test
  def everyMessageRoundTripsInBinaryAndThroughTheDescriptor(): Unit = {
    val response = QueryResponseMessage(id = 3L, distance = 0.25, metadata = "m")
    // The second response keeps default values, which proto3 omits on the wire, so parsing must
    // restore them.
    val list = QueryResponseListMessage(Seq(response, QueryResponseMessage(id = 4L)))
    check(CreateEntityMessage("e", Map("id" -> CreateEntityMessage.FieldType.INT, "name" -> CreateEntityMessage.FieldType.STRING, "n" -> CreateEntityMessage.FieldType.LONG)))
    check(EntityNameMessage("e"))
    check(AckMessage(AckMessage.Code.ERROR, "failed"))
    check(InsertMessage("e", 7L, Seq(1.5f, -2f), Map("a" -> "b")))
    check(IndexMessage("e", IndexMessage.Type.va, Map("bits" -> "8")))
    check(SimpleQueryMessage("e", Seq(1f, 2f), 4, Map("a" -> "b"), "seq"))
    check(SimpleSequentialQueryMessage("e", Seq(0.5f), 2, Map("x" -> "y")))
    // The empty string inside a repeated field is still written, unlike a singular default, and
    // must survive the round trip.
    check(BooleanQueryMessage(Map("id" -> "5"), Seq(BooleanQueryMessage.JoinMessage("t", Seq("a", "")))))
    check(NearestNeighbourQueryMessage(Seq(1f, 2f), 2, 5, indexOnly = true, Map("o" -> "p")))
    check(response)
    check(list)
    check(QueryResponseInfoMessage(0.9, Some(list)))
  }
}
