/*
 * Runs the service binding end to end over an in-process gRPC channel. An echo service checks that
 * one reply arrives identically through the blocking and async stubs. A service whose future fails
 * checks that both stubs surface the error as StatusRuntimeException.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import java.util.UUID

import io.grpc.StatusRuntimeException
import io.grpc.inprocess.{InProcessChannelBuilder, InProcessServerBuilder}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.function.Executable

import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext, Future}

class AdamSearchStreamingGrpcTest {

  /** Binds the service in-process and hands a channel to it to `body`. */
  private def withService(service: AdamSearchStreamingGrpc.AdamSearchStreaming)(body: io.grpc.Channel => Unit): Unit = {
    // A random name stops servers from different tests colliding in the in-process registry.
    val name = "adam-test-" + UUID.randomUUID()
    // directExecutor runs calls on the calling thread, so no extra executor is needed.
    val server = InProcessServerBuilder.forName(name).directExecutor()
      .addService(AdamSearchStreamingGrpc.bindService(service, ExecutionContext.global)).build().start()
    val channel = InProcessChannelBuilder.forName(name).directExecutor().build()
    // Both shutdowns sit in finally, so they run even when an assertion in `body` throws.
    try body(channel) finally { channel.shutdownNow(); server.shutdownNow() }
  }

  /**
   * Takes the first k query values; position becomes id and value becomes distance. For example
   * (0.5, 1.5, 2.5) with k=2 yields (0, 0.5) and (1, 1.5), each tagged with the entity.
   */
  private val echo = new AdamSearchStreamingGrpc.AdamSearchStreaming {
    def doProgressiveQuery(request: SimpleQueryMessage): Future[QueryResponseListMessage] = Future.successful(
      QueryResponseListMessage(request.query.zipWithIndex.take(request.k).map { case (q, i) => QueryResponseMessage(i.toLong, q.toDouble, request.entity) }))
  }

  @Test
  def progressiveQueryThroughBothStubs(): Unit = withService(echo) { channel =>
    val query = SimpleQueryMessage(entity = "e", query = Seq(0.5f, 1.5f, 2.5f), k = 2, hint = "seq")
    val expected = QueryResponseListMessage(Seq(QueryResponseMessage(0L, 0.5, "e"), QueryResponseMessage(1L, 1.5, "e")))
    assertEquals(expected, AdamSearchStreamingGrpc.blockingStub(channel).doProgressiveQuery(query))
    assertEquals(expected, Await.result(AdamSearchStreamingGrpc.stub(channel).doProgressiveQuery(query), 10.seconds))
  }

  /**
   * Wraps a by-name expression in a JUnit Executable, so the expression is evaluated inside
   * `assertThrows` rather than before it.
   */
  private def call(f: => Any): Executable = new Executable { def execute(): Unit = f }

  @Test
  def failedServiceFutureReachesBothStubsAsAnError(): Unit = withService(new AdamSearchStreamingGrpc.AdamSearchStreaming {
    // The service returns a failed future instead of throwing, so the test checks how the binding
    // turns that failure into a call error.
    def doProgressiveQuery(request: SimpleQueryMessage): Future[QueryResponseListMessage] = Future.failed(new IllegalStateException("down"))
  }) { channel =>
    val query = SimpleQueryMessage(entity = "e")
    assertThrows(classOf[StatusRuntimeException], call(AdamSearchStreamingGrpc.blockingStub(channel).doProgressiveQuery(query)))
    assertThrows(classOf[StatusRuntimeException], call(Await.result(AdamSearchStreamingGrpc.stub(channel).doProgressiveQuery(query), 10.seconds)))
  }
}
