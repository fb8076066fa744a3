// Stand-in for the search database that serves AdamSearchStreaming; the real server lies outside
// this code. It stores nothing: ids 0 to 9 count as stored vectors (id, id, ..., id) in the
// query's dimension, and it answers with the k nearest to the query by Euclidean distance, each
// response carrying the query's entity name.
package stubs.adam

import ch.dorralia.dmi.dbis.adam.http.grpc.adam.{AdamSearchStreamingGrpc, QueryResponseListMessage, QueryResponseMessage, SimpleQueryMessage}

import scala.concurrent.Future

class AdamSearchStandIn extends AdamSearchStreamingGrpc.AdamSearchStreaming {
  def doProgressiveQuery(request: SimpleQueryMessage): Future[QueryResponseListMessage] = Future.successful {
    val hits = (0L until 10L).map { id =>
      QueryResponseMessage(id = id, distance = math.sqrt(request.query.map(q => (q - id) * (q - id)).sum), metadata = request.entity)
    }
    QueryResponseListMessage(hits.sortBy(_.distance).take(request.k))
  }
}
