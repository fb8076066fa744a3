package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import io.grpc.inprocess.{InProcessChannelBuilder, InProcessServerBuilder}
import stubs.adam.AdamSearchStandIn

import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext}

/**
 * Plays the host's part: binds the stand-in search service in-process, sends one query through
 * the blocking stub and through the async stub, and prints the reply's text form and its binary
 * round trip. Arguments: entity, k, then the query values, e.g. "features 3 2.5 2.5".
 */
object AdamExample {
  def main(args: Array[String]): Unit = {
    val query =
      if (args.length >= 3) SimpleQueryMessage(entity = args(0), k = args(1).toInt, query = args.drop(2).map(_.toFloat).toSeq)
      else SimpleQueryMessage(entity = "features", k = 3, query = Seq(2.5f, 2.5f))
    val name = "adam-example"
    val server = InProcessServerBuilder.forName(name).directExecutor()
      .addService(AdamSearchStreamingGrpc.bindService(new AdamSearchStandIn, ExecutionContext.global)).build().start()
    val channel = InProcessChannelBuilder.forName(name).directExecutor().build()
    try {
      println("query:\n" + query)
      val reply = AdamSearchStreamingGrpc.blockingStub(channel).doProgressiveQuery(query)
      println("reply through the blocking stub:\n" + reply)
      val asyncReply = Await.result(AdamSearchStreamingGrpc.stub(channel).doProgressiveQuery(query), 10.seconds)
      println("reply through the async stub:\n" + asyncReply)
      val bytes = reply.toByteArray
      println(s"binary form (${bytes.length} bytes): " + bytes.map("%02x".format(_)).mkString(" "))
      println("parsed back equal to the reply: " + (QueryResponseListMessage.parseFrom(bytes) == reply))
    } finally {
      channel.shutdownNow()
      server.shutdownNow()
    }
  }
}
